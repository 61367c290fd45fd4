package com.telritro.Qchkpxiaoshidai.egame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part: launches the game as Android does, then calls what Unity's scripts call.
 * Log lines (what Unity receives, what the billing SDK is asked) are printed as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Nothing is asserted; this fails only on an exception, and its output is meant for reading.
     */
    @Test
    public void run() {
        AgameAppActivity activity = Robolectric.setupActivity(AgameAppActivity.class);
        // Set after launch, so only lines from initializeApp onward are printed.
        ShadowLog.stream = System.out;

        activity.initializeApp();
        System.out.println("isMusicEnabled: " + activity.isMusicEnabled());
        System.out.println("isUseMoreGames: " + activity.isUseMoreGames());
        activity.showMoreGames();
        System.out.println("getDeviceInfo: " + AgameAppActivity.getDeviceInfo(activity));

        activity.purchaseItem(false, "001", "Shop", "OnPay");
        // Without idling, the unpaid result and its toast would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("purchaseItem toast: " + ShadowToast.getTextOfLatestToast());

        activity.exitWithUI();
        // Only Cancel is pressed; OK would confirm the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("exitWithUI, Cancel toast: " + ShadowToast.getTextOfLatestToast()
                + "; finishing: " + activity.isFinishing());
    }
}
