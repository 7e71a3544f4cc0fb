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
     * Holds the latest Lua function handle until a result arrives. Each result calls and frees the
     * handle of its own query.
     */
    public static int queryCallback = 0;
    public static void queryUpdate(final int queryLuaCallbackFunction){
        queryCallback = queryLuaCallbackFunction;
        IQueryUpdateCallback callBack = new IQueryUpdateCallback(){
            
            @Override
            public void onUpdateResult(final int result)
            {
                s_instance.runOnGLThread(new Runnable() {
                    @Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(queryLuaCallbackFunction, String.valueOf(result));
                        // Frees this query's Lua reference once called, and clears queryCallback.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(queryLuaCallbackFunction);
                        queryCallback = 0;
					}
				});
            }
        };
        
        // init must run first, or s_instance is null here.
        GameSdk.queryUpdate(s_instance, callBack, true);
    }
}
