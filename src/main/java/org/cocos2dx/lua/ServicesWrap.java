package org.cocos2dx.lua;

import android.content.Context;

public class ServicesWrap {
    private static Context s_content = null;
    private static ServicesWrap s_instance = null;

    /**
     * Keeps the context in a static field; a later call replaces it.
     */
    public static void init(Context content) {
        s_content = content;
    }

    public static void setGameInfoList(String gameInfoList) {
    }

    public static void setFillPowerTime(int hour, int min, int sec) {
    }

    public static void setPushServiceUserId(int userId, String url) {
    }

}
