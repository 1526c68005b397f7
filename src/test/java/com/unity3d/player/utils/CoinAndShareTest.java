/*
 * Tests the coin, event, share and device calls of ObraRenUnityHelper against the local SdkServer,
 * which is started before each test. Each bridge call carries an id, and TestSupport.awaitAnswer
 * waits for the answer sent under that id. A success answer is "1|" followed by a JSON body, and a
 * failure is a bare "0". Balances are read before and after each change, so the tests hold
 * whatever gold earlier tests left on the server.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.unity3d.player.TestSupport;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.UnityPlayerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CoinAndShareTest {

    @Before
    public void setUp() {
        // This runs before each test, so every test can reach the server whatever order JUnit runs
        // them in.
        TestSupport.startServer();
    }

    /** The gold balance that getUserCoinInfo answers. */
    private static long balance(String id) {
        // The answer is awaited under the same id the call was given, so each read in a test uses
        // its own id.
        ObraRenUnityHelper.getUserCoinInfo("gold", id);
        return coin(TestSupport.awaitAnswer(id));
    }

    /**
     * Turns a success answer of a coin call into its amount: for example,
     * 1|{"coinCode":"gold","coin":130} gives 130.
     */
    private static long coin(String answer) {
        // A failure answer such as "0" fails the test here, with the answer itself as the message.
        assertTrue(answer, answer.startsWith("1|"));
        // substring(2) drops the "1|" prefix, and fastjson's getLongValue gives 0 when the coin
        // key is absent.
        return JSON.parseObject(answer.substring(2)).getLongValue("coin");
    }

    @Test
    public void addAndSubtractShowInTheNextBalance() {
        // Working from the current balance keeps the test right whatever earlier tests added or
        // took.
        long start = balance("coin-b0");
        ObraRenUnityHelper.addUserScore("gold", "30", "", "0.3", "coin-add");
        // The add answer carries the coin code and the new balance. Comparing parsed objects
        // ignores key order; for example, a start of 100 expects {"coinCode":"gold","coin":130}.
        assertEquals(JSON.parseObject("{\"coinCode\":\"gold\",\"coin\":" + (start + 30) + "}"),
                JSON.parseObject(TestSupport.awaitAnswer("coin-add").substring(2)));
        ObraRenUnityHelper.subUserScore("gold", "10", "", "0.1", "coin-sub");
        // Adding 30 and then taking 10 leaves start + 20, so a start of 100 gives 120.
        assertEquals(start + 20, coin(TestSupport.awaitAnswer("coin-sub")));
        // A fresh read checks that the server kept the change, not only that the answer reported
        // it.
        assertEquals(start + 20, balance("coin-b1"));
    }

    @Test
    public void subtractingPastTheBalanceAnswersZero() {
        long start = balance("over-b0");
        // Asks for one more than the whole balance, for example 51 out of 50, which is the
        // smallest amount that cannot be paid.
        ObraRenUnityHelper.subUserScore("gold", String.valueOf(start + 1), "", "0", "over-sub");
        // The refusal is a bare "0" with no JSON after it.
        assertEquals("0", TestSupport.awaitAnswer("over-sub"));
        // The balance is unchanged, so a refused subtraction takes nothing at all.
        assertEquals(start, balance("over-b1"));
    }

    @Test
    public void coinConfigListAnswersTheServersArray() {
        ObraRenUnityHelper.getCoinConfigList("cfg-list");
        String answer = TestSupport.awaitAnswer("cfg-list");
        // On this call a success answer carries a JSON array rather than an object.
        assertTrue(answer, answer.startsWith("1|"));
        JSONArray list = JSON.parseArray(answer.substring(2));
        // The order is the server's: gold comes first, and the second entry has a rate of 100.
        assertEquals("gold", list.getJSONObject(0).getString("coinCode"));
        assertEquals(100, list.getJSONObject(1).getIntValue("rate"));
    }

    @Test
    public void reportEventReachesTheServerAndBadJsonAnswersZero() {
        // The properties travel as a JSON string, and the call succeeds only if that string
        // parses.
        ObraRenUnityHelper.reportEvent("coin_test_event", "{\"level\":3}", "ev-ok");
        assertEquals("1", TestSupport.awaitAnswer("ev-ok"));
        // The "1" answer does not show that the server has recorded the event yet, so the test
        // polls the tracked events until one with this name and level 3 appears.
        TestSupport.await(() -> SdkServer.getTrackedEvents().stream().anyMatch(e ->
                "coin_test_event".equals(e.optString("event")) && e.optJSONObject("properties").optInt("level") == 3));
        // "{level" does not parse as JSON, so the call is refused.
        ObraRenUnityHelper.reportEvent("coin_test_event", "{level", "ev-bad");
        assertEquals("0", TestSupport.awaitAnswer("ev-bad"));
    }

    @Test
    public void shareSendsContentAndInviteLinkThroughAChooser() {
        // A fully set-up activity is needed because share starts the chooser from it.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ObraRenUnityHelper.share(activity, "{\"OneLinkId_Android\":\"AbCd\",\"inviteCode\":\"X7\",\"ShareContent\":\"Join me\"}", "share-ok");
        assertEquals("1", TestSupport.awaitAnswer("share-ok"));
        // Robolectric records started activities instead of showing them, so the next one is the
        // chooser that share started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the share content, a newline, and then the invite link built from the
        // one-link id, with pid, channel and the invite code as query parameters.
        assertEquals("Join me\nhttps://app.onelink.me/AbCd?pid=af_app_invites&af_channel=invite&inviteCode=X7",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // No one-link id: the link fails; bad JSON fails before it.
        ObraRenUnityHelper.share(activity, "{\"inviteCode\":\"X7\"}", "share-nolink");
        assertEquals("0", TestSupport.awaitAnswer("share-nolink"));
        ObraRenUnityHelper.share(activity, "{", "share-bad");
        assertEquals("0", TestSupport.awaitAnswer("share-bad"));
    }

    @Test
    public void deviceCallsRun() {
        // The application context is used, so the clipboard and vibrator below are the
        // application's services.
        Application app = UnityPlayerApplication.GetApplication();
        // The manifest's versionCode.
        assertEquals(1, ObraRenUnityHelper.getVersionCode(app));
        ObraRenUnityHelper.copyToClipBoard(app, "X7");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text.
        assertEquals("X7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ObraRenUnityHelper.startVibrate(app, 50);
        // The vibrator shadow records the request, so isVibrating shows that the 50 ms vibration
        // was started.
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // These two calls give nothing to check; the test only needs them to return without
        // throwing.
        ObraRenUnityHelper.initApplovinMax(app);
        ObraRenUnityHelper.showMediationDebugger(app);
    }
}
