/*
 * Adapts TopOn rewarded video and interstitial ads to BaseAdLoader. handlerWitLoaderParams builds
 * one ad object for the ad type in the params, registers this loader as its listener and loads it.
 * isReady and showAd later branch on the same type. Load failures go through loadFailed, show
 * failures through showFailed and the start of a show through opened, so both ad types raise the
 * same adListener events in the same order.
 */
package com.obraren.overseas;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

import java.util.function.Consumer;

/**
 * Rewarded and interstitial ads from TopOn. The ad info of each show is handed on before the show
 * is reported.
 */
public class TopOnAdLoader extends BaseAdLoader implements ATRewardVideoListener, ATInterstitialListener {
    /**
     * Called with the ATAdInfo at the start of every show, without a null check, so it must be set
     * before an ad is shown.
     */
    private Consumer<ATAdInfo> onAdInfoListener;
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Only the ad object that matches the ad type is created; the other stays null.
     */
    private ATInterstitial interstitial;

    public void setOnAdInfoListener(Consumer<ATAdInfo> onAdInfoListener) {
        this.onAdInfoListener = onAdInfoListener;
    }

    @Override
    public void handlerWitLoaderParams(SceneAdSdkLoaderParams loaderParams) {
        params = loaderParams;
        activity = loaderParams.getContext();
        if (loaderParams.getAdType() == SceneAdSdkAdType.Rewarded) {
            rewardVideoAd = new ATRewardVideoAd(activity, loaderParams.getAdPosId());
            rewardVideoAd.setAdListener(this);
            rewardVideoAd.load();
        } else {
            interstitial = new ATInterstitial(activity, loaderParams.getAdPosId());
            interstitial.setAdListener(this);
            interstitial.load();
        }
    }

    @Override
    public boolean isReady() {
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            return rewardVideoAd.isAdReady();
        }
        return interstitial.isAdReady();
    }

    @Override
    public void showAd(String scene) {
        if (params.getAdType() == SceneAdSdkAdType.Rewarded) {
            // show uses the Activity taken from the params; scene is passed on to TopOn with it.
            rewardVideoAd.show(activity, scene);
        } else {
            interstitial.show(activity, scene);
        }
    }

    // TopOn error codes are numeric strings.
    private void loadFailed(AdError error) {
        // A code string such as "4001" becomes the int 4001 before it reaches adListener.
        adListener.adDidFail(Integer.parseInt(error.getCode()), error.getDesc());
    }

    private void showFailed(AdError error) {
        adListener.adShowFailed(Integer.parseInt(error.getCode()), error.getDesc());
    }

    /**
     * The ad info is handed on before adOpened, so the consumer has it by the time listeners react
     * to the open.
     */
    private void opened(ATAdInfo atAdInfo) {
        onAdInfoListener.accept(atAdInfo);
        adListener.adOpened();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adListener.adDidLoad(this);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        loadFailed(error);
    }

    /**
     * For rewarded video the play start counts as the show, so listeners see adOpened before
     * adVideoStart.
     */
    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        opened(atAdInfo);
        adListener.adVideoStart();
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        adListener.adVideoEnd();
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo atAdInfo) {
        // A play failure comes after a successful load, so it is reported as a show failure.
        showFailed(error);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        adListener.adClosed();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        adListener.adClicked();
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        adListener.adRewarded();
    }

    @Override
    public void onInterstitialAdLoaded() {
        adListener.adDidLoad(this);
    }

    @Override
    public void onInterstitialAdLoadFail(AdError error) {
        loadFailed(error);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        adListener.adClicked();
    }

    /**
     * Interstitials have no video start event here; only their show calls opened.
     */
    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        opened(atAdInfo);
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        adListener.adClosed();
    }

    @Override
    public void onInterstitialAdVideoError(AdError error) {
        // An interstitial video error is reported as a show failure, just like a rewarded play
        // failure.
        showFailed(error);
    }
}
