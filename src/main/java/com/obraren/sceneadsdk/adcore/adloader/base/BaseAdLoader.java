/*
 * Abstract base for ad loaders. Subclasses take their setup from handlerWitLoaderParams, report
 * readiness through isReady and display an ad for a named scene through showAd. The base holds the
 * loader parameters, session id, activity and listener for subclasses to read, with plain getters
 * and setters. The nested enums list the ad formats and ad sources.
 */
package com.obraren.sceneadsdk.adcore.adloader.base;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;

public abstract class BaseAdLoader{
    /**
     * 广告加载参数
     */
    protected SceneAdSdkLoaderParams params;

    /**
     * sessionId
     */
    protected String sessionId = "";

    public boolean isDidLoadNotice;

    /**
     * No method here assigns this, so a subclass must set it before using it.
     */
    protected Activity activity;

    /**
     * Set through setAdListener. The base class never calls it; subclasses decide when to notify
     * it.
     */
    protected IAdListener adListener;

    /**
     * 根据广告加载参数初始化广告加载策略
     */
    public abstract void handlerWitLoaderParams(SceneAdSdkLoaderParams loaderParams);

    /**
     * 广告是否准备好
     */
    public abstract boolean isReady();

    /**
     * 展示广告
     */
    public abstract void showAd(String scene);

    public SceneAdSdkLoaderParams getParams() {
        return params;
    }

    public void setParams(SceneAdSdkLoaderParams params) {
        this.params = params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 广告类型，目前支持激励视频与插屏广告
     */
    public enum SceneAdSdkAdType{
        /**
         * 激励视频
         */
        Rewarded,
        /**
         * 插屏
         */
        Interstitial;
    }

    /**
     * 广告源
     */
    public enum SceneAdSdkAdSource{

        ApplovinMax,

        IronSource,

        TopOn;
    }

}
