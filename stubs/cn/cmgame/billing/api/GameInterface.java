// Plain stand-in for the carrier billing SDK: no billing service behind it. Every purchase
// answers unpaid (code 2); exit asks with a plain AlertDialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class GameInterface
{
	private static final String TAG = "GameInterface";

	public interface IPayCallback
	{
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback
	{
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity)
	{
		Log.i(TAG, "initializeApp " + activity.getPackageName());
	}

	public static boolean isMusicEnabled()
	{
		return true;
	}

	public static void viewMoreGames(Context context)
	{
		Log.i(TAG, "viewMoreGames " + context.getPackageName());
	}

	public static void doBilling(Context context, boolean withUi, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback)
	{
		callback.onResult(2, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback)
	{
		new AlertDialog.Builder(context)
				.setMessage("Exit the game?")
				.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancelExit())
				.show();
	}
}
