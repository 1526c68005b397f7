/*
 * Carries one ad request from its caller to a BaseAdLoader. Callers chain the setters starting
 * from builder(). Loaders then read it through the getters, above all getAdType to pick the ad
 * kind and getAdPosId for the SDK's ad unit.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

/**
 * Params of one ad request, set in a chain from builder(). The placement is read as the ad
 * position id and the page name as the module name.
 */
public class SceneAdSdkLoaderParams {
    /**
     * Loaders use it both to create ads and, for TopOn, as the Activity to show in.
     */
    private Activity adActivity;
    private String adPlacement;
    private BaseAdLoader.SceneAdSdkAdSource adSource;
    private BaseAdLoader.SceneAdSdkAdType adType;
    private String pageName;

    public static SceneAdSdkLoaderParams builder() {
        return new SceneAdSdkLoaderParams();
    }

    public SceneAdSdkLoaderParams adActivity(Activity adActivity) {
        this.adActivity = adActivity;
        return this;
    }

    public SceneAdSdkLoaderParams adPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
        return this;
    }

    public SceneAdSdkLoaderParams adSource(BaseAdLoader.SceneAdSdkAdSource adSource) {
        this.adSource = adSource;
        return this;
    }

    public SceneAdSdkLoaderParams adType(BaseAdLoader.SceneAdSdkAdType adType) {
        this.adType = adType;
        return this;
    }

    public SceneAdSdkLoaderParams pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Returns the same mutable object, so setter calls after build still change what every holder
     * sees.
     */
    public SceneAdSdkLoaderParams build() {
        return this;
    }

    public Activity getContext() {
        return adActivity;
    }

    public String getAdPosId() {
        return adPlacement;
    }

    public BaseAdLoader.SceneAdSdkAdSource getAdSource() {
        return adSource;
    }

    public BaseAdLoader.SceneAdSdkAdType getAdType() {
        return adType;
    }

    public String getModuleName() {
        return pageName;
    }
}
