/*
 * Drives AgameAppActivity under Robolectric against the stub billing SDK and Unity player, which
 * only log, so each test reads the activity's outgoing calls back from ShadowLog: billing calls
 * under the tag "GameInterface" and Unity messages under "Unity". Some results reach Unity and
 * toasts only through the main looper, so those tests idle it before checking. The last test walks
 * the device-id fallback from telephony id to MAC to ANDROID_ID.
 */
package com.telritro.Qchkpxiaoshidai.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alvonix.tinytimesimes3.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AgameAppActivityTest {

    /**
     * Replaced before every test by launch, so no test sees an activity left by another.
     */
    private AgameAppActivity activity;

    @Before
    public void launch() {
        // setupActivity runs the activity through create, start and resume, which is why the first
        // test can assert isResumed.
        activity = Robolectric.setupActivity(AgameAppActivity.class);
    }

    /**
     * Gives the message of the newest entry for the tag, or null when none was logged; tests
     * compare only this last entry, so earlier lines logged during launch don't disturb them.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startsWithOwnManifestAndResources() throws Exception {
        assertTrue(activity.isResumed());
        assertEquals("com.telritro.Qchkpxiaoshidai.egame", activity.getPackageName());
        assertEquals("Game", activity.getString(R.string.app_name));
        // mHandler is private, so it is read by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException and this test fail.
        Field handler = AgameAppActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        assertTrue(handler.get(activity) instanceof AgameAppActivity.AgameHandler);
    }

    @Test
    public void bareUnityActivityResumes() {
        assertTrue(Robolectric.setupActivity(UnityPlayerActivity.class).isResumed());
    }

    @Test
    public void callsReachBillingSdk() {
        activity.initializeApp();
        // The stub logs the package name of the context it receives, so this shows the activity
        // hands the SDK a context with its own package.
        assertEquals("initializeApp com.telritro.Qchkpxiaoshidai.egame", lastLog("GameInterface"));
        assertTrue(activity.isMusicEnabled());
        assertTrue(activity.isUseMoreGames());
        activity.showMoreGames();
        assertEquals("viewMoreGames com.telritro.Qchkpxiaoshidai.egame", lastLog("GameInterface"));
    }

    @Test
    public void unpaidPurchaseReportsFailureFromMainLooper() {
        activity.purchaseItem(false, "001", "Shop", "OnPay");
        // Null here shows nothing reaches Unity during purchaseItem itself; idling the main looper
        // runs the queued work that sends it.
        assertNull(lastLog("Unity"));
        shadowOf(Looper.getMainLooper()).idle();
        // The message is the item id and result code joined by '|', and 2 is the stub's fixed
        // unpaid code.
        assertEquals("Shop.OnPay(001|2)", lastLog("Unity"));
        assertEquals("\u8d2d\u4e70\u9053\u5177\u5931\u8d25\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCallbackMapsResultCodes() {
        // Every expected message below names Shop.OnPay, the target given in this purchase.
        activity.purchaseItem(true, "001", "Shop", "OnPay");
        shadowOf(Looper.getMainLooper()).idle();
        // Each row holds result code, extra object, expected Unity message and expected toast:
        // codes 1 and 3 pass through, 0 becomes 2, and unknown 9 sends the message null with an
        // empty toast; with code 1, an object of "10" instead of "0" changes only the toast.
        Object[][] cases = {
            {1, "0", "Shop.OnPay(7|1)", "\u8d2d\u4e70\u9053\u5177\u6210\u529f\uff01"},
            {1, "10", "Shop.OnPay(7|1)", "\u77ed\u4fe1\u8ba1\u8d39\u8d85\u65f6"},
            {3, "0", "Shop.OnPay(7|3)", "\u8d2d\u4e70\u9053\u5177\u53d6\u6d88\uff01"},
            {0, "0", "Shop.OnPay(7|2)", "\u8d2d\u4e70\u9053\u5177\u5931\u8d25\uff0c\u975e\u79fb\u52a8\u7528\u6237\uff01"},
            {9, "0", "Shop.OnPay(null)", ""},
        };
        for (Object[] c : cases) {
            // Called directly with billing index "7", which becomes the id in the message; no
            // looper idle follows, so these results must arrive synchronously.
            activity.payCallback.onResult((Integer) c[0], "7", c[1]);
            assertEquals(c[2], lastLog("Unity"));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancelInExitDialogKeepsGame() {
        activity.exitWithUI();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button takes the stub's onCancelExit path.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u53d6\u6d88\u9000\u51fa", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceIdFallsBackFromTelephonyToMacToAndroidId() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        // ANDROID_ID is the last fallback, set up front so the later steps have a value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");

        shadowOf(tm).setDeviceId("860001");
        shadowOf(info).setMacAddress("00:11:22:33:44:55");
        // With both telephony id and MAC present, device_id takes the telephony id while mac is
        // still reported on its own.
        JSONObject json = new JSONObject(AgameAppActivity.getDeviceInfo(activity));
        assertEquals("00:11:22:33:44:55", json.getString("mac"));
        assertEquals("860001", json.getString("device_id"));

        // A null telephony id drops device_id to the MAC.
        shadowOf(tm).setDeviceId(null);
        assertEquals("00:11:22:33:44:55",
                new JSONObject(AgameAppActivity.getDeviceInfo(activity)).getString("device_id"));

        // With no MAC either, device_id falls to ANDROID_ID.
        shadowOf(info).setMacAddress(null);
        assertEquals("a1d2", new JSONObject(AgameAppActivity.getDeviceInfo(activity)).getString("device_id"));

        // Without the phone-state permission getDeviceInfo returns null as a whole instead of
        // falling back to ANDROID_ID.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertNull(AgameAppActivity.getDeviceInfo(activity));
    }
}
