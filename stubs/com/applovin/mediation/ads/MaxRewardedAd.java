// Stand-in for AppLovin MAX's MaxRewardedAd: one per ad unit id; a shown ad plays and rewards.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fires start, completion and reward at once, showing nothing; AppLovin's shows the ad before
     * rewarding.
     */
    @Override
    void play(MaxAd ad) {
        MaxRewardedAdListener rewardedAdListener = (MaxRewardedAdListener) listener;
        rewardedAdListener.onRewardedVideoStarted(ad);
        rewardedAdListener.onRewardedVideoCompleted(ad);
        rewardedAdListener.onUserRewarded(ad, new MaxReward());
    }
}
