// Part of the AppLovin MAX stand-in (not in AppLovin's API): the load and show that MaxRewardedAd
// and MaxInterstitialAd share. Events reach the listener on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Fills every non-empty ad unit id on the next main-looper turn without a network request, where
 * MAX fetches the ad. A show uses the ad up and runs display, play and hidden in that one turn.
 */
abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected MaxAdListener listener;
    private MaxAd loadedAd;
    private MaxAd shownAd;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Invalid ad unit id"));
                return;
            }
            loadedAd = new MaxAd(adUnitId);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(String placement) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(null, new MaxError(-24, "Ad not ready"));
                return;
            }
            shownAd = ad;
            listener.onAdDisplayed(ad);
            play(ad);
            listener.onAdHidden(ad);
        });
    }

    /**
     * Not in AppLovin's API: the user clicks the ad shown last (tests and the example call it).
     */
    public void click() {
        MaxAd ad = shownAd;
        handler.post(() -> listener.onAdClicked(ad));
    }

    // What the shown ad plays between its display and its close.
    void play(MaxAd ad) {
    }
}
