// Stand-in for the MobVista ad SDK's reward video listener.
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail();

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
