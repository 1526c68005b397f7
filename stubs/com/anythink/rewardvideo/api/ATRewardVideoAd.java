// Stand-in for TopOn's ATRewardVideoAd: a rewarded video of one placement; a shown video plays
// start, end, reward and close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.StandInFullScreenAd;

public class ATRewardVideoAd extends StandInFullScreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailed);
    }

    /**
     * The activity and scenario are ignored here, whereas TopOn plays the video over that
     * activity.
     */
    public void show(Activity activity, String scenario) {
        show(atAdInfo -> {
            listener.onRewardedVideoAdPlayStart(atAdInfo);
            listener.onRewardedVideoAdPlayEnd(atAdInfo);
            listener.onReward(atAdInfo);
            listener.onRewardedVideoAdClosed(atAdInfo);
        }, error -> listener.onRewardedVideoAdPlayFailed(error, null));
    }
}
