/*
 * Wraps AppLovin MAX rewarded and interstitial ads behind the BaseAdLoader contract.
 * handlerWitLoaderParams picks one of the two by the ad type in the params, creates it for the ad
 * position id, and starts its load. isReady and showAd later branch on that same type. Every MAX
 * callback is turned one for one into an adListener event, so callers only see MAX types through
 * onMaxAdListener.
 */
package com.obraren.overseas;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

import java.util.function.Consumer;

/**
 * Rewarded and interstitial ads from AppLovin MAX, with this loader as the listener of both. The
 * filled MaxAd is handed on before the load is reported.
 */
public class ApplovinMaxAdLoader extends BaseAdLoader implements MaxRewardedAdListener {
    /**
     * Called with the MaxAd on every successful load, without a null check, so it must be set
     * before handlerWitLoaderParams starts a load.
     */
    private Consumer<MaxAd> onMaxAdListener;
    /**
     * Only one of these two is created, chosen by the ad type; the other stays null for the life
     * of the loader.
     */
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;

    public void setOnMaxAdListener(Consumer<MaxAd> onMaxAdListener) {
        this.onMaxAdListener = onMaxAdListener;
    }

    @Override
    public void handlerWitLoaderParams(SceneAdSdkLoaderParams loaderParams) {
        params = loaderParams;
        activity = loaderParams.getContext();
        if (loaderParams.getAdType() == SceneAdSdkAdType.Rewarded) {
            rewardedAd = MaxRewardedAd.getInstance(loaderParams.getAdPosId(), activity);
            // The listener is set before loadAd, so the load result is always delivered to this
            // loader.
            rewardedAd.setListener(this);
            rewardedAd.loadAd();
        } else {
            interstitialAd = new MaxInterstitialAd(loaderParams.getAdPosId(), activity);
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // Reads params and the ad object that handlerWitLoaderParams sets, so it must only be
        // called after that method.
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            return rewardedAd.isReady();
        }
        return interstitialAd.isReady();
    }

    @Override
    public void showAd(String scene) {
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            // scene is passed to MAX as the placement of this show.
            rewardedAd.showAd(scene);
        } else {
            interstitialAd.showAd(scene);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        onMaxAdListener.accept(ad);
        adListener.adDidLoad(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The MAX error code and message pass through unchanged; no MaxAd exists on failure, so
        // onMaxAdListener is not called.
        adListener.adDidFail(error.getCode(), error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        adListener.adOpened();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        adListener.adShowFailed(error.getCode(), error.getMessage());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        adListener.adClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        adListener.adClicked();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        adListener.adVideoStart();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        adListener.adVideoEnd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        adListener.adRewarded();
    }
}
