// Stand-in for the MobVista ad SDK's offer wall (no network, no wall screen): startWall logs the
// unit and its properties.
package com.mobvista.msdk.out;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvWallHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void startWall() {
        Log.i("MvWallHandler", "startWall " + properties.get("unit_id") + " " + properties);
    }
}
