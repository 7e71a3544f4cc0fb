/*
 * Robolectric tests that launch the app and drive AdTools through the static methods Lua calls.
 * They then read three kinds of evidence: the Lua bridge's log lines through Launch.lua(), the
 * lines the stub SDK logged, and the spot view placed in AdTools.mFrameLayout. The spot tests
 * depend on the launch filling the static campaign_spot_list with three campaigns whose images
 * arrive later from background threads. They also depend on Launch.waitFor idling the main looper
 * so those results are delivered.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.qianqi.oversea.fingertennis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startWithNoSpotCampaigns() {
        // The list is static, so it survives across tests in the same JVM. Without clearing it,
        // campaigns from an earlier test would remain and the size check in waitForSpotImages
        // would fail.
        AdTools.campaign_spot_list.clear();
        Launch.start();
    }

    @Test
    public void rewardVideoShowsWhenReadyAndReloadsWhenNot() {
        AdTools.canShowMobVistaAd(1, 2);
        AdTools.showMobVistaAd(3, 4);
        Launch.idle();
        AdTools.showMobVistaAd(5, 6);
        Launch.idle();
        AdTools.canShowMobVistaAd(7, 8);
        AdTools.canShowMobVistaAd(9, 10);
        Launch.idle();
        // Lua calls only come out when the main looper is idled, so the calls before each idle are
        // checked together. Every call releases both of its handles. Lua is called on the first
        // handle for calls 1, 3 and 9, and on the second handle for the calls with handles 5/6 and
        // 7/8.
        assertEquals("[call 1 true, release 1, release 2, call 3 true, release 3, release 4, call 6 true, release 6, release 5,"
                + " call 8 true, release 8, release 7, call 9 true, release 9, release 10]", Launch.lua().toString());
    }

    @Test
    public void offerWallPreloadsAndStartsUnit1575InGreen() {
        AdTools.preloadWall();
        AdTools.showMobVistaAdWall();
        // The test expects the wall's preload as the third line under this tag, after the lines
        // logged during the launch.
        assertEquals("preload {layout_type=3, unit_id=1575}", ShadowLog.getLogsForTag("MobVistaSDK").get(2).msg);
        String wall = ShadowLog.getLogsForTag("MvWallHandler").get(0).msg;
        assertTrue(wall, wall.startsWith("startWall 1575 "));
        // All three colour keys must carry the green colour resource id, not just one of them.
        for (String colour : new String[]{"wall_status_color", "wall_navigation_color", "wall_title_background_color"}) {
            assertTrue(wall, wall.contains(colour + "=" + R.color.mobvista_green));
        }
    }

    /**
     * A campaign counts as ready only when both its big image and its icon are set. The size check
     * comes after the loop because an empty or partial list passes the loop.
     */
    private static void waitForSpotImages() throws InterruptedException {
        Launch.waitFor(() -> {
            for (Campaign campaign : AdTools.campaign_spot_list) {
                if (campaign.getBigDrawable() == null || campaign.getIconDrawable() == null) {
                    return false;
                }
            }
            return AdTools.campaign_spot_list.size() == 3;
        });
    }

    private static TextView showSpot(int handle) throws InterruptedException {
        AdTools.showMobVistaSpot(handle);
        // isShowSpot becomes true only once the spot view is up. The method then returns the
        // countdown label, which later becomes the skip button.
        Launch.waitFor(() -> AdTools.isShowSpot);
        return AdTools.mFrameLayout.findViewById(R.id.ad_spot_time);
    }

    @Test
    public void spotShowsTheNewestCampaignCountsDownAndSkipCloses() throws Exception {
        waitForSpotImages();
        assertTrue(AdTools.canShowMobVistaSpot());
        // Index 2 is the last of the three campaigns, which the test name calls the newest.
        Campaign shown = AdTools.campaign_spot_list.get(2);

        TextView time = showSpot(12);
        View spot = AdTools.mFrameLayout.getChildAt(0);
        assertEquals(shown.getAppName(), ((TextView) spot.findViewById(R.id.ad_spot_name)).getText().toString());
        assertEquals(shown.getAppDesc(), ((TextView) spot.findViewById(R.id.ad_spot_desc)).getText().toString());
        int width = ((WindowManager) spot.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The spot background is 95% of the display width, truncated: for example, a 480 px
        // display gives (int) 456.0 = 456.
        assertEquals((int) (width * 0.95), spot.findViewById(R.id.ad_spot_bg).getLayoutParams().width);

        final List<String> labels = new ArrayList<String>();
        labels.add(time.getText().toString());
        // The label is recorded only when it differs from the last recorded one, so the list holds
        // each change once however often it is polled.
        Launch.waitFor(() -> {
            String label = time.getText().toString();
            if (!label.equals(labels.get(labels.size() - 1))) {
                labels.add(label);
            }
            return label.equals("skip");
        });
        assertEquals("[3s, 2s, 1s, skip]", labels.toString());

        // A click on the label once it reads skip closes the spot. The view is removed, the shown
        // campaign leaves the list, and Lua gets the success JSON followed by a release of the
        // handle.
        time.performClick();
        Launch.idle();
        assertEquals(0, AdTools.mFrameLayout.getChildCount());
        assertFalse(AdTools.campaign_spot_list.contains(shown));
        assertEquals("[call 12 {\"status\":\"success\"}, release 12]", Launch.lua().toString());

        AdTools.test("spot closed");
        // AdTools.test writes its text with a jnitest= prefix under a tag made of dashes.
        assertEquals("jnitest=spot closed", ShadowLog.getLogsForTag("-----------------------").get(0).msg);
    }

    @Test
    public void hideSpotWaitsForTheCountdown() throws Exception {
        waitForSpotImages();
        TextView time = showSpot(13);
        // Hiding before the countdown ends does nothing: the view stays and Lua hears nothing.
        AdTools.hideMobVistaSpot();
        Launch.idle();
        assertEquals(1, AdTools.mFrameLayout.getChildCount());
        assertTrue(Launch.lua().isEmpty());

        Launch.waitFor(() -> time.getText().toString().equals("skip"));
        AdTools.hideMobVistaSpot();
        Launch.idle();
        assertEquals(0, AdTools.mFrameLayout.getChildCount());
        // Closing drops the shown campaign, so three campaigns become two.
        assertEquals(2, AdTools.campaign_spot_list.size());
        assertEquals("[call 13 {\"status\":\"success\"}, release 13]", Launch.lua().toString());
    }

    @Test
    public void aFailedImageReadLeavesTheCampaignNotReady() throws Exception {
        waitForSpotImages();
        final List<Drawable> received = new ArrayList<Drawable>();
        for (final Campaign campaign : AdTools.campaign_spot_list) {
            // A file URL to a missing file makes openStream throw, so every onRecived gets null
            // and overwrites a loaded icon. The shared list is only touched on the main thread,
            // because onRecived is posted there.
            new ImageLoadTask("file:/no/such/image.png") {
                @Override
                public void onRecived(Drawable result) {
                    campaign.setIconDrawable(result);
                    received.add(result);
                }
            }.execute();
        }
        Launch.waitFor(() -> received.size() == 3);
        // With any icon null, the spot counts as not showable even though all three campaigns are
        // still listed.
        assertFalse(AdTools.canShowMobVistaSpot());
    }
}
