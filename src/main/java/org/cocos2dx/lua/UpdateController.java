package org.cocos2dx.lua;

import com.excelliance.kxqp.sdk.GameSdk;
import com.excelliance.kxqp.sdk.IQueryUpdateCallback;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UpdateController {
    private static MyAppActivity s_instance = null;

    public static void init(MyAppActivity instance) {
        s_instance = instance;
    }

    /**
     * Holds one Lua function handle; calling queryUpdate again overwrites it before an earlier
     * result arrives.
     */
    public static int queryCallback = 0;
    public static void queryUpdate(final int queryLuaCallbackFunction){
        queryCallback = queryLuaCallbackFunction;
        IQueryUpdateCallback callBack = new IQueryUpdateCallback(){
            
            @Override
            public void onUpdateResult(final int result)
            {
                s_instance.runOnUiThread(new Runnable() {
                    @Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(queryCallback, String.valueOf(result));
                        // Frees the Lua reference once called; zero marks no pending callback.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(queryCallback);
                        queryCallback = 0;
					}
				});
            }
        };
        
        // init must run first, or s_instance is null here.
        GameSdk.queryUpdate(s_instance, callBack, true);
    }
}
