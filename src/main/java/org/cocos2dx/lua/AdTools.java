/*
 * Runs the rewarded-video, ad-wall and native "spot" ads from Lua, plus store, video-link and
 * version helpers. initMobVista starts the SDK and a first video load, then calls
 * initMobVistaSpot, whose loaded campaigns collect in campaign_spot_list while their two images
 * download in the background. canShowMobVistaAd and showMobVistaAd answer Lua directly or through
 * the listener set in initMobVista. canShowMobVistaSpot, showMobVistaSpot and hideMobVistaSpot put
 * one campaign whose images are both ready into the overlay made by initFrameLayout, with a
 * countdown before it can be closed. Handles and spot state sit in static fields, so only one
 * video request and one spot are tracked at a time.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvWallHandler;
import com.mobvista.msdk.out.RewardVideoListener;
import com.qianqi.oversea.fingertennis.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Static bridge between Lua scripts, the MobVista SDK, store links and version info. Every method
 * uses s_instance, so init must run first. Lua functions arrive as integer handles, and each path
 * calls its handle and then releases it, with any other handle of the same request. Lua must
 * therefore pass a fresh handle for every request.
 */
public class AdTools {
    /**
     * Activity used for thread hops, the package manager, inflation and the SDK context; set only
     * by init.
     */
    private static MyAppActivity s_instance = null;

    //mobvista
    public static MVRewardVideoHandler mMvRewardVideoHandler;
    /**
     * Rewarded-video unit passed to MVRewardVideoHandler in initMobVista.
     */
    public static String unitid = "1574";
    public static MvWallHandler mvHandler;
    /**
     * Wall unit shared by preloadWall and showMobVistaAdWall.
     */
    public static String unitid_wall = "1575";
    public static MvNativeHandler spotHandle;

    /**
     * Stored by canShowMobVistaAd, but its callbacks use the parameters, not these two fields.
     */
    public static int _showAdBack;
    public static int _noShowAdBack;
    /**
     * Read later by the reward-video listener; a second showMobVistaAd before the first closes
     * overwrites both, so the first pair is never called.
     */
    public static int _videoPlayback;
    public static int _noVideoPlayback;
    /**
     * Answered and released by the skip tap or hideMobVistaSpot.
     */
    public static int _nativeCallback;

    /**
     * Overlay that hosts the spot view; null until initFrameLayout runs, and showMobVistaSpot's UI
     * code needs it.
     */
    protected static FrameLayout mFrameLayout=null;

    /**
     * Written from the SDK load callback and read or removed on the UI thread; iteration works on
     * a snapshot, so an add during canShowMobVistaSpot's loop does not throw
     * ConcurrentModificationException.
     */
    static List<Campaign> campaign_spot_list = new CopyOnWriteArrayList<Campaign>();

    /**
     * List index of the shown campaign, so the skip tap or hideMobVistaSpot removes it once it has
     * been seen.
     */
    static int spot_index = 0;
    /**
     * Seconds left before the spot can be closed: reset to 3 per show, lowered by the countdown
     * thread, read on the UI thread and by hideMobVistaSpot.
     */
    static int spot_time = 3;
    /**
     * Set once the spot view is added to the overlay, cleared when it is removed.
     */
    static boolean isShowSpot = false;


    public static void init(MyAppActivity context) {
        s_instance = context;
    }

    /**
     * Starts the Play Store app on a store page; the launch intent is reused with ACTION_VIEW so
     * the link opens in the store rather than a browser.
     */
    public static void showAd() {
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                String pageAddress = "https://play.google.com/store/apps/details?id=com.qianqi.oversea.qngs&referrer=utm_source%3Dfingertennis";
                // Null when the store app is not installed, which leads to the toast instead.
                Intent marketIntent = s_instance.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (marketIntent != null) {
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    marketIntent.setData(Uri.parse(pageAddress));
                    s_instance.startActivity(marketIntent);
                } else {
                    Toast.makeText(s_instance, "please install google play store ！", Toast.LENGTH_LONG).show();
                }


            }
        });
    }


    /**
     * Needs init first; the reward listener it registers is the only place _videoPlayback and
     * _noVideoPlayback get answered.
     */
    public static void initMobVista() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

        Map<String, String> map = sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");

        sdk.init(map, s_instance);

        mMvRewardVideoHandler = new MVRewardVideoHandler(s_instance, unitid);

        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess() {
                Log.e("MVRewardVideoHandler", "onVideoLoadSuccess");
            }

            @Override
            public void onVideoLoadFail() {
                Log.e("MVRewardVideoHandler", "onVideoLoadFail");
            }

            @Override
            public void onShowFail(String errorMsg) {
                Log.e("MVRewardVideoHandler", "onShowFail=" + errorMsg);

                // No video played: the no-play handle from showMobVistaAd gets "true".
                s_instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_noVideoPlayback, "true");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(_noVideoPlayback);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(_videoPlayback);
                    }
                });
            }

            @Override
            public void onVideoAdClicked(String s) {

            }

            @Override
            public void onAdShow() {
                Log.e("MVRewardVideoHandler", "onAdShow");
            }

            // The handle gets "true" whatever isCompleteView is; rewardName and rewardAmount only
            // reach the log.
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Log.e("MVRewardVideoHandler", "reward info :RewardName:" + rewardName + "RewardAmout:" + rewardAmount);

                // Lua functions are called on the GL thread, so each result is posted there.
                s_instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_videoPlayback, "true");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(_videoPlayback);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(_noVideoPlayback);
                    }
                });
            }
        });
        // The first load, so isReady can turn true before Lua's first check.
        mMvRewardVideoHandler.load();

        initMobVistaSpot();
    }

    /**
     * Asks the SDK to cache the wall for unitid_wall ahead of showMobVistaAdWall.
     */
    public static void preloadWall() {

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", unitid_wall);
        sdk.preload(preloadMap);

    }

    /**
     * Exactly one of the two handles is called, and both are released. When no video is ready, a
     * new load starts on the UI thread so a later check can succeed.
     */
    public static void canShowMobVistaAd(final int showAdBack, final int noShowAdBack) {

        _showAdBack = showAdBack;
        _noShowAdBack = noShowAdBack;


        // isReady decides which of the two handles gets "true".
        if (mMvRewardVideoHandler.isReady()) {

            s_instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showAdBack, "true");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(showAdBack);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(noShowAdBack);
                }
            });
        } else {
            // The reload runs on the UI thread while the negative answer goes to Lua at once,
            // without waiting for it.
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMvRewardVideoHandler.load();
                }
            });
            s_instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(noShowAdBack, "true");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(noShowAdBack);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(showAdBack);
                }
            });
        }


    }

    /**
     * The result arrives later: onAdClose calls _videoPlayback, onShowFail calls _noVideoPlayback,
     * and both handles are released.
     */
    public static void showMobVistaAd(final int videoPlayback, final int noVideoPlayback) {

        // Kept in static fields because the answer comes later from the listener in initMobVista.
        _videoPlayback = videoPlayback;
        _noVideoPlayback = noVideoPlayback;

        mMvRewardVideoHandler.show("11328");

    }

    /**
     * Builds a new MvWallHandler on each call, with the wall's status, navigation and title colors
     * set from one color resource.
     */
    public static void showMobVistaAdWall() {

        Map<String, Object> properties = MvWallHandler.getWallProperties(unitid_wall);
        properties.put("wall_status_color", R.color.mobvista_green);
        properties.put("wall_navigation_color", R.color.mobvista_green);
        properties.put("wall_title_background_color", R.color.mobvista_green);

        mvHandler = new MvWallHandler(properties, s_instance);
        mvHandler.startWall();
    }

    /**
     * Opens the link in the YouTube app when installed, else through a plain ACTION_VIEW intent
     * that any handler of the link may take.
     */
    public static void playAdMovie(final String url) {
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent youtubeIntent = s_instance.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                if (youtubeIntent != null) {
                    youtubeIntent.setAction(Intent.ACTION_VIEW);
                    youtubeIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    youtubeIntent.setData(Uri.parse(url));
                    s_instance.startActivity(youtubeIntent);
                } else {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    s_instance.startActivity(intent);
                }

            }
        });
    }

    /**
     * Gathers the package label and version and sends them as one JSON string, e.g. versionName
     * "1.0.3" and code 7 give
     * {"gameId":19,"gameName":…,"channel":"play.google.com","versionName":"1.0.3","versionCode":7}.
     * If the lookup or JSON building throws, only a stack trace is printed and Lua gets no reply.
     */
    public static void getVersionInfo(final int callback) {
        try {
            PackageInfo pkg = s_instance.getPackageManager().getPackageInfo(s_instance.getApplication().getPackageName(), 0);
            final String gameName = pkg.applicationInfo.loadLabel(s_instance.getPackageManager()).toString();
            final String versionName = pkg.versionName;
            final int versionCode = pkg.versionCode;
            final int gameId = 19;
            final String channel = "play.google.com";

            final JSONObject obj = new JSONObject();
            obj.put("gameId", gameId);
            obj.put("gameName", gameName);
            obj.put("channel", channel);
            obj.put("versionName", versionName);
            obj.put("versionCode", versionCode);

            // The JSON is built on the calling thread and only delivered on the GL thread.
            s_instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, obj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same store-launch steps as showAd, aimed at a different store page with its own referrer.
     */
    public static void updateVersion() {
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String pageAddress = "https://play.google.com/store/apps/details?id=com.qianqi.oversea.fingertennis&referrer=utm_source%3Dfingertennis%26utm_medium%3Dupdate";
                Intent marketIntent = s_instance.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (marketIntent != null) {
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    marketIntent.setData(Uri.parse(pageAddress));
                    s_instance.startActivity(marketIntent);
                } else {
                    Toast.makeText(s_instance, "please install google play store ！", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    //mobvista spot
    public static void initFrameLayout(FrameLayout frameLayout) {
        ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout = new FrameLayout(s_instance);
        mFrameLayout.setLayoutParams(framelayout_params);
        frameLayout.addView(mFrameLayout);
    }


    /**
     * Preloads three native ads for unit "1700", creates spotHandle with the same count, sets its
     * listeners and starts a load.
     */
    public static void initMobVistaSpot() {

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", "1700");
        preloadMap.put("isPreloadImg", true);
        preloadMap.put("ad_num", 3);
        sdk.preload(preloadMap);


        Map<String, Object> properties = MvNativeHandler.getNativeProperties("1700");
        properties.put("ad_num", 3);
        spotHandle = new MvNativeHandler(properties, s_instance);

        spotHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {

                // Each campaign joins the list before its images arrive; readiness checks
                // elsewhere therefore require both drawables to be non-null.
                if (campaigns != null && campaigns.size() > 0) {

                    for (int i = 0; i < campaigns.size(); i++) {

                        final Campaign campaign = campaigns.get(i);

                        // The image URL's result is stored as the icon drawable and the icon URL's
                        // as the big drawable; showMobVistaSpot reads them with that same pairing.
                        new ImageLoadTask(campaign.getImageUrl()) {
                            @Override
                            public void onRecived(Drawable result) {
                                campaign.setIconDrawable(result);
                            }
                        }.execute();

                        new ImageLoadTask(campaign.getIconUrl()) {
                            @Override
                            public void onRecived(Drawable result) {
                                campaign.setBigDrawable(result);

                            }
                        }.execute();

                        campaign_spot_list.add(campaign);
                    }
                    // With fewer than three campaigns listed, canShowMobVistaSpot loads more
                    // unless some listed campaign already has both drawables.
                    if (campaign_spot_list.size() < 3) {
                        canShowMobVistaSpot();
                    }
                }

            }

            @Override
            public void onAdLoadError(String message) {

            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }
        });

        spotHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }
        });

        spotHandle.load();
    }

    /**
     * True when any listed campaign has both drawables; otherwise it also starts a new load, e.g.
     * an empty list returns false after calling load.
     */
    public static boolean canShowMobVistaSpot() {
        if (campaign_spot_list.size() == 0) {
            spotHandle.load();
            return false;
        }

        boolean isLoad = false;

        for (Campaign campaign : campaign_spot_list) {
            if (campaign.getBigDrawable() != null && campaign.getIconDrawable() != null) {
                isLoad = true;
                break;
            }
        }

        if (!isLoad) {
            spotHandle.load();
        }

        return isLoad;
    }

    /**
     * Needs initFrameLayout to have run and at least one ready campaign, as canShowMobVistaSpot
     * reports, because the setup below dereferences campaign.
     */
    public static void showMobVistaSpot(int nativeCallback) {

        _nativeCallback = nativeCallback;

        spot_time = 3;

        Campaign campaign = null;

        spot_index = 0;

        // Scans from the end, so the newest ready campaign wins, e.g. if only indices 0 and 2 are
        // ready, index 2 is shown and spot_index becomes 2.
        for (int i = campaign_spot_list.size() - 1; i >= 0; i--) {

            Campaign cam = campaign_spot_list.get(i);
            if (cam.getBigDrawable() != null && cam.getIconDrawable() != null) {
                campaign = cam;
                spot_index = i;
                break;
            }
        }

        // Inflated and filled on the calling thread; only placement and attaching happen on the UI
        // thread.
        final View view = LayoutInflater.from(s_instance).inflate(R.layout.ad_activity, null);

        final TextView ad_spot_time = view.findViewById(R.id.ad_spot_time);
        final ImageView ad_bg = view.findViewById(R.id.ad_spot_bg);
        ad_bg.setImageDrawable(campaign.getIconDrawable());
        final ImageView ad_icon = view.findViewById(R.id.ad_spot_icon);
        ad_icon.setImageDrawable(campaign.getBigDrawable());
        final TextView ad_name = view.findViewById(R.id.ad_spot_name);
        ad_name.setText(campaign.getAppName());
        final TextView ad_desc = view.findViewById(R.id.ad_spot_desc);
        ad_desc.setText(campaign.getAppDesc());
        final Button ad_detail = view.findViewById(R.id.ad_spot_detail);
        final ImageView ad_badge = view.findViewById(R.id.ad_spot_ad_ad);
        // Screen size in pixels, captured once for the layout in message 2.
        final WindowManager wm = (WindowManager) MyAppActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();

        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ad_spot_time.setText(spot_time + "s");
                // message 1: countdown tick; message 2: lay out and show the spot view
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            ad_spot_time.setText(spot_time + "s");

                            // At zero the label turns into a tappable "skip"; until then taps on
                            // it do nothing.
                            if (spot_time <= 0) {
                                ad_spot_time.setText("skip");
                                ad_spot_time.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Same teardown as hideMobVistaSpot, but run entirely from
                                        // the tap, with the callback posted to the GL thread.
                                        isShowSpot = false;

                                        mFrameLayout.removeAllViews();

                                        campaign_spot_list.remove(spot_index);

                                        s_instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_nativeCallback, "{\"status\":\"success\"}");
                                                Cocos2dxLuaJavaBridge.releaseLuaFunction(_nativeCallback);
                                            }
                                        });
                                    }
                                });
                            }

                        } else if (msg.what == 2) {
                            View ad_spot_circle = view.findViewById(R.id.ad_spot_circle);
                            ViewGroup.LayoutParams params = ad_spot_circle.getLayoutParams();
                            // The circle is 1.5 screen widths square, shifted left by a quarter
                            // width to stay centered, e.g. width 1080 gives 1620 px at x -270,
                            // spanning -270 to 1350 with center 540.
                            params.width = (int) (width * 1.5);
                            params.height = params.width;
                            ad_spot_circle.setX(-width * 0.5f / 2);
                            ad_spot_circle.setY(dip2px(60));

                            params = ad_icon.getLayoutParams();
                            // Centered horizontally from the icon's layout width.
                            ad_icon.setX(width / 2 - params.width / 2);
                            ad_icon.setY(dip2px(40));
                            float icon_h = params.height;

                            params = ad_name.getLayoutParams();
                            // Width is estimated as 9 sp per character, e.g. 6 characters at
                            // scaledDensity 3 give 6 × 27 = 162 px, then centered.
                            params.width = ad_name.getText().length() * sp2px(9);
                            ad_name.setX(width / 2 - params.width / 2);
                            ad_name.setY(ad_icon.getY() + icon_h + dip2px(20));

                            params = ad_spot_time.getLayoutParams();
                            ad_spot_time.setX(width * 0.90f);
                            ad_spot_time.setY(dip2px(10));

                            params = ad_bg.getLayoutParams();
                            // Background is 95% of the width at a 2:1 ratio, centered at 45% of
                            // the height, e.g. 1080×1920 gives 1026×513 at x 27, y 864 − 256 =
                            // 608.
                            params.width = (int) (width * 0.95);
                            params.height = params.width / 2;
                            ad_bg.setX(width / 2 - params.width / 2);
                            ad_bg.setY(height * 0.45f - params.height / 2);
                            float ad_bg_h = params.height;
                            float ad_bg_w = params.width;

                            params = ad_badge.getLayoutParams();
                            // Pins the badge to the background's top-right corner.
                            ad_badge.setX(ad_bg.getX() + ad_bg_w - params.width);
                            ad_badge.setY(ad_bg.getY());

                            params = ad_desc.getLayoutParams();
                            params.width = (int) (width * 0.86);
                            // 86% wide with a 7% margin on each side, 30 dp below the background.
                            ad_desc.setX(width * 0.14f / 2);
                            ad_desc.setY(ad_bg.getY() + ad_bg_h + dip2px(30));

                            params = ad_detail.getLayoutParams();
                            params.width = (int) (width * 0.8);
                            // 80% wide with a 10% margin on each side, at 90% of the height.
                            ad_detail.setX(width * 0.2f / 2);
                            ad_detail.setY(height * 0.9f);

                            // Clears any earlier spot so only this view sits in the overlay.
                            mFrameLayout.removeAllViews();
                            mFrameLayout.addView(view);

                            isShowSpot = true;
                        }
                    }
                };
                // Waits 20 ms, lays out the view, then ticks every 1300 ms until spot_time reaches
                // zero; from 3, "skip" appears after about 3.9 s. Any exception, interruption
                // included, ends the countdown silently.
                new Thread() {
                    public void run() {
                        try {

                            Thread.sleep(20);
                            handler.sendEmptyMessage(2);
                            while (spot_time > 0) {
                                Thread.sleep(1300);
                                spot_time--;
                                handler.sendEmptyMessage(1);
                            }

                        } catch (Exception e) {

                        }
                    }
                }.start();
            }
        });

        // An empty listener still makes the root view clickable, so taps on bare parts of the
        // overlay stop at it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // Gives the SDK the button and the list of views (background image and button) to tie to
        // this campaign.
        List<View> list = new ArrayList<View>();
        list.add(ad_bg);
        list.add(ad_detail);

        spotHandle.registerView(ad_detail, list, campaign);
    }

    /**
     * Does nothing until the spot is shown and its countdown has ended. The removal goes to the UI
     * thread and the callback to the GL thread in separate posts, so their order is not fixed.
     */
    public static void hideMobVistaSpot() {
        if (isShowSpot && spot_time <= 0) {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isShowSpot = false;
                    mFrameLayout.removeAllViews();
                    campaign_spot_list.remove(spot_index);


                }
            });

            s_instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_nativeCallback, "{\"status\":\"success\"}");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(_nativeCallback);
                }
            });
        }
    }

    public static void test(String info) {


        Log.e("-----------------------", "jnitest=" + info);


    }

    /**
     * Scales by display density and rounds half up, e.g. at density 3.0, 60 dp → 180.5 → 180 px.
     */
    public static int dip2px(float dipValue) {
        Context context = MyAppActivity.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        Context context = MyAppActivity.getContext();

        // scaledDensity includes the user's font-size setting, so the result follows text scaling
        // too.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Same installed-store check as showAd and updateVersion.
     */
    public static boolean isInstallGooglePlayStore() {
        Intent marketIntent = s_instance.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (marketIntent != null) {
            return true;
        } else {
            return false;
        }
    }
}
