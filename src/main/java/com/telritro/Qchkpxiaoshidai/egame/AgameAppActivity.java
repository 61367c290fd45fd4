/*
 * Connects a Unity native activity to the GameInterface billing library. Most public methods wrap
 * a single GameInterface call. purchaseItem stores where the result should go, then posts a
 * message to AgameHandler, which runs doBilling on the handler's thread. The shared payCallback
 * turns each billing result code into a status string, sends it to Unity through UnitySendMessage
 * and shows a toast. mHandler is created in onCreate, so purchaseItem needs onCreate to have run
 * first.
 */
package com.telritro.Qchkpxiaoshidai.egame;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class AgameAppActivity extends UnityPlayerNativeActivity 
{

	private static final int BILLING_START = 1;
	
	/**
	 * Target object and method for the Unity result message; each purchaseItem call overwrites
	 * them, and payCallback reads them when the result arrives.
	 */
	private String unityGameObject = null;
	private String runtimeScriptMethod = null;
	private AgameHandler mHandler = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the Looper of the thread running onCreate, so queued
        // billing work runs on that thread.
        mHandler = new AgameHandler();
    }

	public void initializeApp()
	{
		GameInterface.initializeApp(this);
	}
	
	public boolean isMusicEnabled()
	{
		return GameInterface.isMusicEnabled();
	}
	
	public boolean isUseMoreGames()
	{
		return true;
	}
	
	public void showMoreGames()
	{
		GameInterface.viewMoreGames(this);
	}
	
	public void purchaseItem(boolean isRepeated, String sku, String gameObject, String runtimeScript)
	{
		unityGameObject = gameObject;
		runtimeScriptMethod = runtimeScript;
		
		Bundle bnd = new Bundle ();
		bnd.putBoolean("isRepeated", isRepeated);
		bnd.putString("sku", sku);
		
		// obtainMessage takes a pooled Message with what set to BILLING_START and this handler as
		// its target; sendToTarget only queues it, so purchaseItem returns before billing starts.
		Message msg = mHandler.obtainMessage(BILLING_START);
	    msg.obj = bnd;
	    msg.sendToTarget();
	}
	
	public class AgameHandler extends Handler {
		
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        super.handleMessage(msg);
	        switch (msg.what) 
	        {
		        case BILLING_START:
		        {
		        	Bundle bnd = (Bundle) msg.obj;
		        	// Unpacks the values that purchaseItem bundled; doBilling delivers its outcome
		        	// asynchronously to payCallback.
		        	GameInterface.doBilling(AgameAppActivity.this, true, bnd.getBoolean("isRepeated"), 
		        							bnd.getString("sku"), null, payCallback);
		            break;
		        }
	        }
	    }
	}

	
	
	
	
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() 
	{
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) 
		{
			// For a code outside the switch, result stays empty, so the toast shows an empty
			// string, and msg stays null, so null is sent to Unity.
			String result = "";
			String msg = null;
			switch (resultCode) 
			{
				case 1:
					if("10".equals(obj.toString()))
					{
						result = "\u77ed\u4fe1\u8ba1\u8d39\u8d85\u65f6";
					}
					else
					{
						result = "\u8d2d\u4e70\u9053\u5177\u6210\u529f\uff01";
					}	
					// Code 1 always sends status 1, whether or not obj equals "10"; only the toast
					// text differs. For example, billingIndex "003" gives "003|1".
					msg = billingIndex + "|" + "1";
					break;
				case 2:
					result = "\u8d2d\u4e70\u9053\u5177\u5931\u8d25\uff01";
					msg = billingIndex + "|" + "2";
					break;
				case 3:
					result = "\u8d2d\u4e70\u9053\u5177\u53d6\u6d88\uff01";
					msg = billingIndex + "|" + "3";
					break;
				// Code 0 sends the same status 2 as code 2, so the Unity side receives identical
				// strings for both; for example, "005" gives "005|2".
				case 0:
					result = "\u8d2d\u4e70\u9053\u5177\u5931\u8d25\uff0c\u975e\u79fb\u52a8\u7528\u6237\uff01";
					msg = billingIndex + "|" + "2";
					break;
				default:
					break;
			}
			UnityPlayer.UnitySendMessage(unityGameObject, runtimeScriptMethod, msg);		
			Toast.makeText(AgameAppActivity.this, result, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	public void exitWithUI()
	{
		GameInterface.exit(this, new GameInterface.GameExitCallback() 
		{
			@Override
			public void onConfirmExit() 
			{
				AgameAppActivity.this.finish();
				// finish alone closes only the activity; System.exit(0) then ends the whole
				// process.
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() 
			{
				Toast.makeText(AgameAppActivity.this, "\u53d6\u6d88\u9000\u51fa", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
	}
	
	/**
	 * Returns JSON holding the Wi-Fi MAC and a device_id that falls back from the telephony id to
	 * the MAC, then to ANDROID_ID. Any exception is printed, and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            
            String mac = wifi.getConnectionInfo().getMacAddress();
            // If mac is null, org.json's put removes the key instead of storing a value.
            json.put("mac", mac);
            
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }
            
            if( TextUtils.isEmpty(device_id) ){
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            }
            
            json.put("device_id", device_id);
            
            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
