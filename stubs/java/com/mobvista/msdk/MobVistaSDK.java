// Stand-in for the MobVista ad SDK (an ad service; no network): keeps the configuration and logs
// each call.
package com.mobvista.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private static final String TAG = "MobVistaSDK";

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        Log.i(TAG, "init " + config);
    }

    public void preload(Map<String, Object> preloadMap) {
        Log.i(TAG, "preload " + preloadMap);
    }
}
