package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.unity3d.player.TestSupport;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void sdkInitAnswersTheUserAndASignedPhead() throws Exception {
        int since = SdkServer.getTrackedEvents().size();
        ObraRenUnityHelper.sdkInit("{}", "login-1");
        String[] answer = TestSupport.awaitAnswer("login-1").split("\\|");
        assertEquals("1", answer[0]);
        JSONObject account = new JSONObject(answer[1]).getJSONObject("accountDto");
        JSONObject phead = new JSONObject(answer[2]);
        assertEquals(account.getString("userId"), phead.getString("userId"));
        assertEquals(account.getString("countryCode"), phead.getString("countryCode"));
        assertTrue(phead.has("timestamp"));
        assertEquals(EncodeUtils.generateSign(phead), phead.getString("signature"));
        phead.put("userId", "0");
        assertNotEquals(EncodeUtils.generateSign(phead), phead.getString("signature"));
        // The user id is stored, so later requests carry it.
        assertEquals(account.getString("userId"),
                NetSeverUtils.getPheadJson(RuntimeEnvironment.getApplication()).getString("userId"));

        // The login and both probes (whose fixed hosts fail here) are tracked with the watched timings.
        TestSupport.await(() -> tracked(since, "sdk_login") != null && tracked(since, "test_aws") != null
                && tracked(since, "test_sg") != null);
        assertEquals("1", tracked(since, "sdk_login").getString("is_sucessful"));
        assertEquals("0", tracked(since, "test_aws").getString("is_sucessful"));
        assertEquals("0", tracked(since, "test_sg").getString("is_sucessful"));
        assertTrue(tracked(since, "sdk_login").has("take_call"));
        assertTrue(tracked(since, "test_sg").has("take_dns"));
    }

    @Test
    public void aFailedLoginAnswersZeroAndCachesNothing() {
        // The server refuses a time zone it does not know, so this login gets an error code.
        TimeZone timeZone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(0, "Nowhere/Land"));
        ObraRenUnityHelper.loginAgain("login-2");
        TimeZone.setDefault(timeZone);
        assertEquals("0", TestSupport.awaitAnswer("login-2"));
        ObraRenUnityHelper.loginAgain("login-3");
        assertTrue(TestSupport.awaitAnswer("login-3").startsWith("1|"));
    }

    // The properties of the last event of that name tracked after the first since events.
    private static JSONObject tracked(int since, String name) {
        List<JSONObject> events = SdkServer.getTrackedEvents();
        for (int i = events.size() - 1; i >= since; i--) {
            if (events.get(i).optString("event").equals(name)) {
                return events.get(i).optJSONObject("properties");
            }
        }
        return null;
    }
}
