// Stand-in for the MobVista ad SDK's native ads (no network): a load hands ad_num numbered
// campaigns to the listener on the main thread after it returns; their image and icon URLs point
// at one placeholder image on the class path.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {
    private static int campaignCount = 0;
    private final Map<String, Object> properties;
    private NativeAdListener adListener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    // Nothing here downloads or redirects, so the tracking listener is never called.
    public void setTrackingListener(NativeTrackingListener listener) {
    }

    public void load() {
        final int adNum = (Integer) properties.get("ad_num");
        final String url = MvNativeHandler.class.getResource("campaign.png").toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Campaign> campaigns = new ArrayList<Campaign>();
                for (int i = 0; i < adNum; i++) {
                    campaignCount++;
                    campaigns.add(new Campaign("Campaign " + campaignCount, "Description of campaign " + campaignCount, url, url));
                }
                // A load never fails here, so onAdLoadError is never called, unlike the SDK, which
                // reports a failed load through it.
                adListener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, List<View> views, final Campaign campaign) {
        for (View clickable : views) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onAdClick(campaign);
                }
            });
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onDismissLoading(Campaign campaign);

        void onShowLoading(Campaign campaign);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        boolean onInterceptDefaultLoadingDialog();

        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);
    }
}
