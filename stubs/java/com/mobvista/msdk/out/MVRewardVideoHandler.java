// Stand-in for the MobVista ad SDK's reward video (no network, no player): a load makes a blank
// video ready; showing it plays it through at once and closes it.
package com.mobvista.msdk.out;

import android.content.Context;

public class MVRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = true;
        listener.onVideoLoadSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("no video ready for unit " + unitId);
            return;
        }
        ready = false;
        listener.onAdShow();
        listener.onAdClose(true, rewardId, 1);
    }
}
