/*
 * A single launch test that proves each init call in MyAppActivity.onCreate took effect by using
 * the bridge it set up.
 */
package org.cocos2dx.lua;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {

    @Test
    public void launchInitsEveryBridgeAndStartsTheAds() {
        MyAppActivity activity = Launch.start();

        assertSame(activity, JavaUtils.getMainActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad layout hangs under the first child of the content view, and that child is the
        // engine's frame layout.
        assertSame(content.getChildAt(0), AdTools.mFrameLayout.getParent());
        // The stub only becomes ready through load(), so ready means initMobVista already loaded
        // the reward video.
        assertTrue(AdTools.mMvRewardVideoHandler.isReady());

        UpdateController.queryUpdate(1);
        InputBox.showInputBox("name", 2, 0);
        ServicesWrap.setGameInfoList("{}");
        Launch.idle();
        // Each bridge is exercised once. The update query reaches Lua, the input box shows a
        // dialog, and setGameInfoList starts a service.
        assertTrue(Launch.lua().contains("call 1 0"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
