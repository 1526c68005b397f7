/*
 * Settings object filled through its nested Builder. Each Builder method writes one field of a
 * single SceneAdParams and returns the builder. build() hands out that same object, so calling the
 * builder again after build still changes it. SceneAdSdk.init stores the result: isDebug turns
 * logging on or off, and the ironSource app key is read when an ironSource ad unit is first
 * initialised.
 */
package com.obraren.sceneadsdk.adcore.core;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

/**
 * The settings that the application hands to SceneAdSdk.init.
 */
public class SceneAdParams {
    private boolean isDebug;
    private int netMode;
    private String prdid;
    private String channel;
    private boolean enableInnerTrack;
    private String ironSourceAppKey;
    private BaseAdLoader.SceneAdSdkAdSource adSource;
    private String ascribeKey;
    private String appName;
    private boolean needRequestIMEI;
    private String customHost;
    private String listenUsageTimeActivityFullName;

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getPrdid() {
        return prdid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Read by IronSourceAdLoader the first time it initialises an ad unit; null if the builder
     * never set it.
     */
    public String getIronSourceAppKey() {
        return ironSourceAppKey;
    }

    public String getCustomHost() {
        return customHost;
    }

    public static class Builder {
        /**
         * build() does not copy this object, so each builder makes only one SceneAdParams.
         */
        private final SceneAdParams params = new SceneAdParams();

        public Builder isDebug(boolean isDebug) {
            params.isDebug = isDebug;
            return this;
        }

        public Builder netMode(int netMode) {
            params.netMode = netMode;
            return this;
        }

        public Builder prdid(String prdid) {
            params.prdid = prdid;
            return this;
        }

        public Builder channel(String channel) {
            params.channel = channel;
            return this;
        }

        public Builder enableInnerTrack(boolean enableInnerTrack) {
            params.enableInnerTrack = enableInnerTrack;
            return this;
        }

        public Builder ironSourceAppKey(String ironSourceAppKey) {
            params.ironSourceAppKey = ironSourceAppKey;
            return this;
        }

        public Builder adSource(BaseAdLoader.SceneAdSdkAdSource adSource) {
            params.adSource = adSource;
            return this;
        }

        public Builder ascribeKey(String ascribeKey) {
            params.ascribeKey = ascribeKey;
            return this;
        }

        public Builder appName(String appName) {
            params.appName = appName;
            return this;
        }

        public Builder needRequestIMEI(boolean needRequestIMEI) {
            params.needRequestIMEI = needRequestIMEI;
            return this;
        }

        public Builder customHost(String customHost) {
            params.customHost = customHost;
            return this;
        }

        public Builder listenUsageTimeActivityFullName(String listenUsageTimeActivityFullName) {
            params.listenUsageTimeActivityFullName = listenUsageTimeActivityFullName;
            return this;
        }

        public SceneAdParams build() {
            return params;
        }
    }
}
