/*
 * Runs once for each activity creation. The engine's onCreate builds the frame layout first, then
 * every Lua bridge is given the activity. Only after that does the ad code receive the layout and
 * start MobVista.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. Initialises every bridge that Lua calls, hands the engine's frame layout
 * to AdTools for the spot ad layer, and starts the ads.
 */
public class MyAppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first: mFrameLayout, which is passed to AdTools below, is built by the
        // engine's onCreate.
        super.onCreate(savedInstanceState);

        JavaUtils.init(this);
        AdTools.init(this);
        InputBox.init(this);
        UpdateController.init(this);
        ServicesWrap.init(this);

        AdTools.initFrameLayout(mFrameLayout);
        AdTools.initMobVista();
    }
}
