// Stand-in for TopOn's ATInterstitial: an interstitial ad of one placement; a shown ad is shown and
// closed, and a failed show is a video error.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.StandInFullScreenAd;

public class ATInterstitial extends StandInFullScreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(listener::onInterstitialAdLoaded, listener::onInterstitialAdLoadFail);
    }

    /**
     * The activity and scenario are ignored here, whereas TopOn shows the ad over that activity.
     */
    public void show(Activity activity, String scenario) {
        show(atAdInfo -> {
            listener.onInterstitialAdShow(atAdInfo);
            listener.onInterstitialAdClose(atAdInfo);
        }, listener::onInterstitialAdVideoError);
    }
}
