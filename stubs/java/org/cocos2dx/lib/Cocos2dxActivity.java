// Stand-in for the Cocos2d-x engine's activity (no GL view, no engine): only what the project calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    // There is no GL thread here: the runnable is queued on the main thread.
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
