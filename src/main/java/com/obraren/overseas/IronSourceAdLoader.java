/*
 * Drives ironSource rewarded video and interstitial ads, which ironSource exposes through static
 * IronSource calls rather than ad objects. handlerWitLoaderParams registers this loader as the
 * listener for the chosen ad unit, initialises that unit on first use and asks for a load. isReady
 * and showAd then query and show through the same static API, using the ad type kept in params.
 * Each SDK callback is forwarded to one adListener event, and impression data goes to whatever
 * listeners setOnImpressionDataListener adds.
 */
package com.obraren.overseas;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.EnumSet;
import java.util.Set;

/**
 * Rewarded and interstitial ads from ironSource, loaded by hand. Each ad unit is initialised once
 * with the ironSource app key of SceneAdParams.
 */
public class IronSourceAdLoader extends BaseAdLoader implements RewardedVideoManualListener, InterstitialListener {
    /**
     * Shared by every loader in the process; it records which ad units have already gone through
     * IronSource.init.
     */
    private static final Set<IronSource.AD_UNIT> initAdUnits = EnumSet.noneOf(IronSource.AD_UNIT.class);

    // Every impression reaches every impression data listener.
    public void setOnImpressionDataListener(ImpressionDataListener impressionDataListener) {
        IronSource.addImpressionDataListener(impressionDataListener);
    }

    // The listener is set before the init of its ad unit, as manual loading asks.
    @Override
    public void handlerWitLoaderParams(SceneAdSdkLoaderParams loaderParams) {
        params = loaderParams;
        activity = loaderParams.getContext();
        if (loaderParams.getAdType() == SceneAdSdkAdType.Rewarded) {
            // The listener lives in the static IronSource API, so setting it replaces whichever
            // loader was registered there before.
            IronSource.setManualLoadRewardedVideo(this);
            init(IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.loadRewardedVideo();
        } else {
            IronSource.setInterstitialListener(this);
            init(IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.loadInterstitial();
        }
    }

    /**
     * Set.add returns true only the first time a unit is added, so IronSource.init runs once per
     * unit per process. For example, two rewarded requests call init once, and a later
     * interstitial request calls it once more for INTERSTITIAL. The app key comes from
     * SceneAdSdk.getParams(), so SceneAdSdk.init must have run first.
     */
    private void init(IronSource.AD_UNIT adUnit) {
        if (initAdUnits.add(adUnit)) {
            IronSource.init(activity, SceneAdSdk.getParams().getIronSourceAppKey(), adUnit);
        }
    }

    @Override
    public boolean isReady() {
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            // Availability is asked of the SDK as a whole, not of this loader instance.
            return IronSource.isRewardedVideoAvailable();
        }
        return IronSource.isInterstitialReady();
    }

    @Override
    public void showAd(String scene) {
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            // scene is handed to ironSource as the placement name.
            IronSource.showRewardedVideo(scene);
        } else {
            IronSource.showInterstitial(scene);
        }
    }

    /**
     * Both ad types end in the same adListener events, so callers handle rewarded and interstitial
     * alike.
     */
    @Override
    public void onRewardedVideoAdReady() {
        adListener.adDidLoad(this);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(IronSourceError error) {
        adListener.adDidFail(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdOpened() {
        adListener.adOpened();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        adListener.adClosed();
    }

    @Override
    public void onRewardedVideoAdStarted() {
        adListener.adVideoStart();
    }

    @Override
    public void onRewardedVideoAdEnded() {
        adListener.adVideoEnd();
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        adListener.adRewarded();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        adListener.adShowFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        adListener.adClicked();
    }

    @Override
    public void onInterstitialAdReady() {
        adListener.adDidLoad(this);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        adListener.adDidFail(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened() {
        adListener.adOpened();
    }

    @Override
    public void onInterstitialAdClosed() {
        adListener.adClosed();
    }

    /**
     * Only interstitials raise adShowSucceeded; for rewarded video, adOpened is the nearest event.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
        adListener.adShowSucceeded();
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        adListener.adShowFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked() {
        adListener.adClicked();
    }
}
