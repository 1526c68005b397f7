/*
 * Drives SceneAdSdkLoader through one full load and show per ad source against the local
 * SdkServer. A dynamic proxy records the name of every IAdListener callback. play loads an ad,
 * waits for adDidLoad, shows the loader handed over, waits for adClosed and returns the session
 * id. The tests then check the callback order and look for the tracking events, among those the
 * server received, that carry that session id.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdSource;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdType;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.unity3d.player.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SceneAdSdkLoaderTest {
    private final List<String> events = new ArrayList<>();
    /**
     * An array, so the proxy lambda can write into it; it holds the loader from the latest
     * adDidLoad.
     */
    private final BaseAdLoader[] loaded = new BaseAdLoader[1];
    // Records the name of each callback and keeps the loader that adDidLoad hands over.
    private final SceneAdSdkLoader loader = new SceneAdSdkLoader((IAdListener) Proxy.newProxyInstance(
            IAdListener.class.getClassLoader(), new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                events.add(method.getName());
                // Only the first argument is checked; callbacks that take no arguments get a null
                // args array.
                if (args != null && args[0] instanceof BaseAdLoader) {
                    loaded[0] = (BaseAdLoader) args[0];
                }
                return null;
            }));

    /** The tracked properties whose key has this value. */
    public static List<JSONObject> tracked(String event, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject tracked : SdkServer.getTrackedEvents()) {
            JSONObject properties = tracked.optJSONObject("properties");
            // An event matches only when both its name and the one given property are equal.
            if (tracked.optString("event").equals(event) && properties.optString(key).equals(value)) {
                found.add(properties);
            }
        }
        return found;
    }

    public static JSONObject awaitTracked(String event, String key, String value) {
        TestSupport.await(() -> !tracked(event, key, value).isEmpty());
        // The list is read again after the wait, so this returns the first match in the order the
        // server received them.
        return tracked(event, key, value).get(0);
    }

    /** Loads and shows one ad of the source through the loader; answers the session id. */
    private String play(SceneAdSdkAdSource adSource, SceneAdSdkAdType adType) {
        // Started inside play, so the server is up just before each load.
        TestSupport.startServer();
        // The placement is built from the source, adSource + "-unit", so each source gets its own
        // unit name.
        loader.routerWithAdParams(SceneAdSdkLoaderParams.builder().adActivity(Robolectric.buildActivity(Activity.class).get())
                .adPlacement(adSource + "-unit").adSource(adSource).adType(adType).pageName("test").build());
        TestSupport.await(() -> events.contains("adDidLoad"));
        // Showing must wait for adDidLoad, because loaded[0] stays null until then.
        loaded[0].showAd("scene");
        TestSupport.await(() -> events.contains("adClosed"));
        return loader.getSessionId();
    }

    @Test
    public void ironSourceRewardedReportsItsImpressionData() {
        String sessionId = play(SceneAdSdkAdSource.IronSource, SceneAdSdkAdType.Rewarded);
        // The rewarded flow reports video start, video end and the reward between open and close,
        // in this order. The list equality also proves there are no extra callbacks.
        assertEquals(asList("adDidLoad", "adOpened", "adVideoStart", "adVideoEnd", "adRewarded", "adClosed"), events);
        JSONObject impression = awaitTracked("Mustang_ad_impression", "session_id", sessionId);
        assertEquals("IronSource", impression.optString("mediation"));
        assertEquals("ironSource", impression.optString("source_id"));
        assertEquals(2.0, impression.optDouble("ad_ecpm_number"), 1e-9);
        awaitTracked("Mustang_ad_rewarded", "session_id", sessionId);
    }

    @Test
    public void topOnInterstitialReportsItsAdInfoAndAShowWithoutAdFails() {
        String sessionId = play(SceneAdSdkAdSource.TopOn, SceneAdSdkAdType.Interstitial);
        // A second show of the same ad after it has closed must fail with adShowFailed.
        loaded[0].showAd("scene");
        TestSupport.await(() -> events.contains("adShowFailed"));
        // The interstitial flow has no video or reward callbacks.
        assertEquals(asList("adDidLoad", "adOpened", "adClosed", "adShowFailed"), events);
        JSONObject impression = awaitTracked("Mustang_ad_impression", "session_id", sessionId);
        assertEquals("TopOn", impression.optString("mediation"));
        assertEquals("66", impression.optString("source_id"));
        assertEquals(2.0, impression.optDouble("ad_ecpm_number"), 1e-9);
        // The fill and the failed show.
        TestSupport.await(() -> tracked("Mustang_ad_unit_request", "session_id", sessionId).size() == 2);
    }
}
