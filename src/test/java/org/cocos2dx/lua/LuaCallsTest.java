/*
 * Robolectric tests of the static methods Lua calls on JavaUtils, InputBox, UpdateController and
 * AdTools. Each test launches the activity and fakes device state through shadows: wifi, telephony
 * and installed packages. It then calls the method and idles the main looper so queued UI and Lua
 * work runs. Finally it checks the Lua log lines, the dialog, the toast or the intents the
 * activity started.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.EditText;

import com.qianqi.oversea.fingertennis.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuaCallsTest {

    @Test
    public void deviceInfoGivesTheWifiAddressAndIds() throws Exception {
        MyAppActivity activity = Launch.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.15"));
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        assertEquals("192.0.2.15", JavaUtils.getHostIpAddress());
        // The keys come out in this fixed order. simID and tel are empty strings because the test
        // sets no SIM serial or phone number.
        assertEquals("{\"imei\":\"356938035643809\",\"simID\":\"\",\"macAddr\":\"02:11:22:33:44:55\",\"ipAddr\":\"192.0.2.15\",\"tel\":\"\"}",
                JavaUtils.getDeviceInfo());
    }

    /**
     * The dialog is built from queued work, so the looper must be idled before the latest dialog
     * can be read.
     */
    private static AlertDialog showInputBox(String hint, int handle, int type) {
        InputBox.showInputBox(hint, handle, type);
        Launch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void inputBoxConfirmHandsLuaTheTextAsJson() {
        Launch.start();
        AlertDialog dialog = showInputBox("Your name", 3, 0);
        assertEquals("Your name", shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(R.id.edtInput)).setText("Al \"Ace\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        // The quotes in the typed text come back escaped inside the JSON string: Al "Ace" becomes
        // Al \"Ace\".
        assertEquals("[call 3 {\"status\":true, \"content\":\"Al \\\"Ace\\\"\"}, release 3]", Launch.lua().toString());
    }

    @Test
    public void inputBoxCancelHandsLuaStatusFalse() {
        Launch.start();
        showInputBox("Your name", 4, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertEquals("[call 4 {\"status\":false}, release 4]", Launch.lua().toString());
    }

    @Test
    public void inputBoxTypeOneTakesAtMostNineDigits() {
        Launch.start();
        EditText id = showInputBox("Player ID", 5, 1).findViewById(R.id.edtInput);
        assertEquals(InputType.TYPE_CLASS_NUMBER, id.getInputType());
        id.setText("12345678901");
        assertEquals("123456789", id.getText().toString());

        EditText name = showInputBox("Your name", 6, 0).findViewById(R.id.edtInput);
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        name.setText("12345678901");
        assertEquals("12345678901", name.getText().toString());
    }

    @Test
    public void queryUpdateHandsLuaTheResultAndReleasesTheHandle() {
        Launch.start();
        UpdateController.queryUpdate(8);
        // The stub SDK answers at once, but the Lua call is queued for the GL thread (the main
        // looper here), so nothing is logged before the idle.
        assertTrue("Lua is only called on the GL thread", Launch.lua().isEmpty());
        Launch.idle();
        assertEquals("[call 8 0, release 8]", Launch.lua().toString());
        // After the callback, the stored handle goes back to 0.
        assertEquals(0, UpdateController.queryCallback);
    }

    /**
     * Registers a launcher activity for the package, so the package manager reports the package as
     * installed and able to take an explicit component.
     */
    private static ComponentName install(MyAppActivity activity, String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void storeLinksOpenTheStoreApp() throws Exception {
        MyAppActivity activity = Launch.start();
        ComponentName store = install(activity, "com.android.vending");
        assertTrue(AdTools.isInstallGooglePlayStore());

        AdTools.showAd();
        AdTools.updateVersion();
        Launch.idle();
        // getNextStartedActivity hands out the most recent start first, so update comes out before
        // ad even though showAd ran first.
        Intent update = shadowOf(activity).getNextStartedActivity();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        for (Intent page : new Intent[]{ad, update}) {
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(store, page.getComponent());
            assertEquals("play.google.com", page.getData().getHost());
        }
        // The ad page names another app's id, while the update page names this app's own package.
        assertNotEquals(activity.getPackageName(), ad.getData().getQueryParameter("id"));
        assertEquals(activity.getPackageName(), update.getData().getQueryParameter("id"));
    }

    @Test
    public void storeLinksWithoutTheStoreAppOnlyToast() {
        MyAppActivity activity = Launch.start();
        // A fresh launch has no store installed, so updateVersion only toasts and starts nothing.
        assertFalse(AdTools.isInstallGooglePlayStore());
        AdTools.updateVersion();
        Launch.idle();
        assertEquals("please install google play store ！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adMovieOpensYouTubeElseAnyViewer() throws Exception {
        MyAppActivity activity = Launch.start();
        AdTools.playAdMovie("https://localhost/movie");
        Launch.idle();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        // Without YouTube the intent has no component, which leaves the choice of viewer to
        // Android. Once YouTube is installed, its component is set explicitly.
        assertNull(plain.getComponent());
        assertEquals("https://localhost/movie", plain.getDataString());

        ComponentName youtube = install(activity, "com.google.android.youtube");
        AdTools.playAdMovie("https://localhost/movie");
        Launch.idle();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(youtube, app.getComponent());
        assertEquals("https://localhost/movie", app.getDataString());
    }

    @Test
    public void versionInfoComesFromTheManifest() throws Exception {
        MyAppActivity activity = Launch.start();
        AdTools.getVersionInfo(9);
        Launch.idle();
        String call = Launch.lua().get(0);
        assertTrue(call.startsWith("call 9 "));
        // The "call 9 " prefix is stripped so the rest parses as the JSON object handed to Lua.
        // The expected values come from the test build's manifest and resources.
        JSONObject info = new JSONObject(call.substring("call 9 ".length()));
        assertEquals(19, info.getInt("gameId"));
        assertEquals(activity.getString(R.string.app_name), info.getString("gameName"));
        assertEquals("play.google.com", info.getString("channel"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("release 9", Launch.lua().get(1));
    }
}
