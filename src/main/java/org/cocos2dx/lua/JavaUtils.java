/*
 * Static helpers that read network and telephony details through the activity set by init.
 * getDeviceInfo builds a flat JSON string from the device IDs, the Wi-Fi MAC and the dotted
 * address from getHostIpAddress.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class JavaUtils {
    private static MyAppActivity s_mainActivity = null;
    public static void init(MyAppActivity activity) {
        s_mainActivity = activity;
    }

    public static String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) s_mainActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + (ip >>> 8 & 0xFF);
    }

    public static String getDeviceInfo() {
        WifiManager wifiMgr = (WifiManager) s_mainActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        TelephonyManager tm = (TelephonyManager)s_mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Never filled, so "tel" is reported as an empty string.
        String tel = "";
        String imei = tm.getDeviceId();
        if (null == imei) {
            imei = "";
        }
        String simID = tm.getSimSerialNumber();
        if (null == simID) {
            simID = "";
        }
        String macAddr = wifiInfo.getMacAddress();
        String ipAddr = getHostIpAddress();
        // Values are joined unescaped; a null MAC becomes the text null inside quotes, while null
        // IMEI and SIM values were replaced with empty strings above.
        String info = "{";
        info += "\"imei\":\"" + imei + "\",";
        info += "\"simID\":\"" + simID + "\",";
        info += "\"macAddr\":\"" + macAddr + "\",";
        info += "\"ipAddr\":\"" + ipAddr + "\",";
        info += "\"tel\":\"" + tel + "\"}";
        return info;
    }

    public static MyAppActivity getMainActivity()
    {
        return s_mainActivity;
    }
}
