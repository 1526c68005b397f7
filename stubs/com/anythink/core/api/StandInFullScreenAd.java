// Part of the TopOn stand-in (not in TopOn's API): the load and show that ATRewardVideoAd and
// ATInterstitial share. A placement fills unless its id is empty; events come on the main thread.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

/**
 * Fills each non-empty placement on the next main-looper turn without any network request, where
 * TopOn fetches the ad. A show uses the ad up, so isAdReady is false until the next load.
 */
public abstract class StandInFullScreenAd {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATAdInfo loadedAdInfo;

    protected StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    protected void load(Runnable loaded, Consumer<AdError> failed) {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(new AdError("4001", "Placement id is empty"));
                return;
            }
            loadedAdInfo = new ATAdInfo(placementId);
            loaded.run();
        });
    }

    public boolean isAdReady() {
        return loadedAdInfo != null;
    }

    // Plays the loaded ad; with none loaded, the play fails.
    protected void show(Consumer<ATAdInfo> play, Consumer<AdError> failed) {
        ATAdInfo atAdInfo = loadedAdInfo;
        loadedAdInfo = null;
        handler.post(() -> {
            if (atAdInfo == null) {
                failed.accept(new AdError("4002", "Ad is not ready"));
                return;
            }
            play.accept(atAdInfo);
        });
    }
}
