// Stand-in for ironSource's IronSource (the ironSource SDK is not served here): ads loaded by hand
// after init; an empty app key fails every load. Events come on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();
    private static final Set<AD_UNIT> loaded = EnumSet.noneOf(AD_UNIT.class);
    private static String appKey;
    private static RewardedVideoManualListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;

    /**
     * Only the app key is kept in this stub. The activity and ad units are ignored and nothing is
     * initialized, whereas ironSource starts its SDK for those ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void loadRewardedVideo() {
        load(AD_UNIT.REWARDED_VIDEO, rewardedVideoListener::onRewardedVideoAdReady,
                rewardedVideoListener::onRewardedVideoAdLoadFailed);
    }

    public static boolean isRewardedVideoAvailable() {
        return loaded.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo(String placementName) {
        show(AD_UNIT.REWARDED_VIDEO, () -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        }, rewardedVideoListener::onRewardedVideoAdShowFailed);
    }

    public static void loadInterstitial() {
        load(AD_UNIT.INTERSTITIAL, interstitialListener::onInterstitialAdReady,
                interstitialListener::onInterstitialAdLoadFailed);
    }

    public static boolean isInterstitialReady() {
        return loaded.contains(AD_UNIT.INTERSTITIAL);
    }

    public static void showInterstitial(String placementName) {
        show(AD_UNIT.INTERSTITIAL, () -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }, interstitialListener::onInterstitialAdShowFailed);
    }

    private static void load(AD_UNIT adUnit, Runnable ready, Consumer<IronSourceError> failed) {
        handler.post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                failed.accept(new IronSourceError(508, "Init failed: no app key"));
                return;
            }
            loaded.add(adUnit);
            ready.run();
        });
    }

    // The impression is told before the ad plays.
    private static void show(AD_UNIT adUnit, Runnable play, Consumer<IronSourceError> failed) {
        boolean wasLoaded = loaded.remove(adUnit);
        handler.post(() -> {
            if (!wasLoaded) {
                failed.accept(new IronSourceError(509, "No ads to show"));
                return;
            }
            // The impression carries no values in this stub, unlike ironSource's ImpressionData,
            // which reports such things as the revenue and the ad network.
            ImpressionData impressionData = new ImpressionData();
            for (ImpressionDataListener listener : impressionDataListeners) {
                listener.onImpressionSuccess(impressionData);
            }
            play.run();
        });
    }
}
