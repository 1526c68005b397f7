/*
 * Plays ads through ObraRenUnityHelper in a Robolectric activity and checks two things: the
 * answers the bridge sends under a call id, and the events tracked on the local SdkServer. The MAX
 * ad classes in use fill any non-empty ad unit id and deliver their events on the main looper.
 * Tests therefore either await answers and tracks or idle that looper before reading results.
 * Tracks may arrive late, so events are matched by session id or mediation id rather than by
 * position.
 */
package com.unity3d.player.utils;

import static com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderTest.awaitTracked;
import static com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderTest.tracked;
import static com.unity3d.player.TestSupport.answers;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.unity3d.player.R;
import com.unity3d.player.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Ads through the bridge. Its loader per ad type keeps the activity of its first call, so the
 * rewarded type is left to the real unit ids and the interstitial type to the failing one.
 */
@RunWith(RobolectricTestRunner.class)
public class ObraRenUnityHelperAdTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * One test for the rewarded type: a track sent as a test ends may reach the server only
     * during a later test, so that test could not rely on the reports of an ad an earlier one loaded.
     */
    @Test
    public void rewardedPlayAdAnswersAndReportsThenAPreloadedAdShowsAtOnce() {
        // Type "0" is the rewarded type, and answers gathers every answer sent under this id, in
        // order.
        ObraRenUnityHelper.playAd(activity, "SignIn", "0", "", "ad-rewarded");
        // playAd returns before the ad has played, so the test waits for close before reading the
        // whole list.
        TestSupport.await(() -> answers("ad-rewarded").contains("close"));
        assertEquals(asList("loadShow", "willShow", "playFinish", "rewardFinish", "close"), answers("ad-rewarded"));

        // The impression gives the session id that ties this play's request, reward and close
        // events together.
        JSONObject impression = awaitTracked("Mustang_ad_impression", "mediation_id", activity.getString(R.string.rewardUnitId));
        String sessionId = impression.optString("session_id");
        // The expected 2.0 matches the 0.002 revenue that every filled MaxAd reports, taken per
        // thousand impressions.
        assertEquals(2.0, impression.optDouble("ad_ecpm_number"), 1e-9);
        // One request that was filled once.
        assertEquals(1, awaitTracked("Mustang_ad_unit_request", "session_id", sessionId).optInt("fill_count"));
        awaitTracked("Mustang_ad_rewarded", "session_id", sessionId);
        awaitTracked("Mustang_ad_close", "session_id", sessionId);

        // Each click is answered; one click per filled ad is tracked.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.rewardUnitId), activity);
        // click makes the ad shown last report a click, so these two calls are two clicks on one
        // filled ad.
        rewardedAd.click();
        rewardedAd.click();
        // The play's five answers plus two clicks make seven.
        TestSupport.await(() -> answers("ad-rewarded").size() == 7);
        // subList(5, 7) is the two entries that follow the play's five.
        assertEquals(asList("click", "click"), answers("ad-rewarded").subList(5, 7));
        awaitTracked("Mustang_ad_click", "mediation_id", activity.getString(R.string.rewardUnitId));
        // The marker event is sent after the clicks and awaited, so the click count below is read
        // only after it; the test relies on tracks reaching the server in the order they are sent.
        SceneAdSdk.track("after_clicks", new JSONObject());
        awaitTracked("after_clicks", "", "");
        assertEquals(1, tracked("Mustang_ad_click", "mediation_id", activity.getString(R.string.rewardUnitId)).size());

        // The preload is posted to the main looper, and idling runs it, so the ad is ready before
        // playAd.
        ObraRenUnityHelper.preLoadAd(activity, "0");
        shadowOf(Looper.getMainLooper()).idle();
        ObraRenUnityHelper.playAd(activity, "Slot", "0", "", "ad-preloaded");
        // This is checked straight after the call, because a ready ad answers loadShow inside
        // playAd itself.
        assertEquals(Collections.singletonList("loadShow"), answers("ad-preloaded"));
        TestSupport.await(() -> answers("ad-preloaded").contains("close"));
    }

    @Test
    public void loadFailuresAnswerLoadFailAndRetryFourTimes() {
        // Type "7" is neither ad type, so the bridge answers loadFail.
        ObraRenUnityHelper.playAd(activity, "SignIn", "7", "", "ad-unknown-type");
        assertEquals("loadFail", TestSupport.awaitAnswer("ad-unknown-type"));

        // Every unit id reads empty here, so the interstitial loads and their retries fail.
        Activity noUnitActivity = new Activity() {
            @Override
            public Resources getResources() {
                Resources resources = RuntimeEnvironment.getApplication().getResources();
                // Built on the application's assets, metrics and configuration, so only getString
                // behaves differently.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "";
                    }
                };
            }
        };
        // Type "1" is the interstitial type.
        ObraRenUnityHelper.playAd(noUnitActivity, "Slot", "1", "", "ad-failing");
        // Five requests are the first load plus its four retries.
        TestSupport.await(() -> tracked("Mustang_ad_unit_request", "mediation_id", "").size() == 5);
        // Idling runs any answer still posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.nCopies(5, "loadFail"), answers("ad-failing"));
        // Each failure is reported under the session of its own request.
        assertEquals(5, tracked("Mustang_ad_unit_request", "mediation_id", "").stream()
                .map(properties -> properties.optString("session_id")).distinct().count());
    }
}
