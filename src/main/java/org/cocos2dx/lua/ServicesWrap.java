/*
 * Forwards game settings to a push service by starting it with one named string extra per call.
 * Fill time and user info are packed as JSON text first. All calls share the static context, so
 * init must run before any setter.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.service.ServicePushService;

public class ServicesWrap {
    /**
     * Stays null until init; startPushService uses it both to build the intent and to start the
     * service.
     */
    private static Context s_context = null;

    public static void init(Context context) {
        s_context = context;
    }

    public static void setGameInfoList(String gameInfoList) {
        startPushService("gameInfoList", gameInfoList);
    }

    public static void setFillPowerTime(int hour, int min, int sec) {
        // For example, 7, 30, 0 yields a JSON object with hour 7, min 30 and sec 0.
        JSONObject fillTime = new JSONObject();
        fillTime.put("hour", hour);
        fillTime.put("min", min);
        fillTime.put("sec", sec);
        startPushService("fillTime", fillTime.toJSONString());
    }

    public static void setPushServiceUserId(int userId, String url) {
        JSONObject userInfo = new JSONObject();
        userInfo.put("userId", userId);
        userInfo.put("url", url);
        startPushService("userInfo", userInfo.toJSONString());
    }

    // ServicePushService.onStartCommand reads each of these extras.
    private static void startPushService(String name, String value) {
        Intent intent = new Intent(s_context, ServicePushService.class);
        intent.putExtra(name, value);
        // Each call starts the service again, carrying only this one extra.
        s_context.startService(intent);
    }

}
