/*
 * Checks sdkInit and loginAgain of ObraRenUnityHelper against the local SdkServer. A successful
 * login answers three fields split on "|": a success flag, the server's user JSON and a signed
 * phead JSON. The test checks that the phead's signature matches EncodeUtils.generateSign and
 * changes when a field changes. It also follows the events the login tracks on the server,
 * counting only those added after the test began.
 */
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
        // Events already tracked belong to earlier work, so their count marks where this test's
        // events begin.
        int since = SdkServer.getTrackedEvents().size();
        ObraRenUnityHelper.sdkInit("{}", "login-1");
        // split takes a regular expression, so the bar is escaped; an unescaped "|" matches the
        // empty string and would split between every character.
        String[] answer = TestSupport.awaitAnswer("login-1").split("\\|");
        assertEquals("1", answer[0]);
        // The server's user sits under accountDto in the second field.
        JSONObject account = new JSONObject(answer[1]).getJSONObject("accountDto");
        JSONObject phead = new JSONObject(answer[2]);
        // The phead repeats the account's user id and country code.
        assertEquals(account.getString("userId"), phead.getString("userId"));
        assertEquals(account.getString("countryCode"), phead.getString("countryCode"));
        assertTrue(phead.has("timestamp"));
        // Recomputing the signature over the phead must give the stored one. Once userId is
        // changed to "0" it must differ, which shows that the signature covers the user id.
        assertEquals(EncodeUtils.generateSign(phead), phead.getString("signature"));
        phead.put("userId", "0");
        assertNotEquals(EncodeUtils.generateSign(phead), phead.getString("signature"));
        // The user id is stored, so later requests carry it.
        assertEquals(account.getString("userId"),
                NetSeverUtils.getPheadJson(RuntimeEnvironment.getApplication()).getString("userId"));

        // The login and both probes (whose fixed hosts fail here) are tracked with the watched timings.
        TestSupport.await(() -> tracked(since, "sdk_login", "1") != null && tracked(since, "test_aws", "0") != null
                && tracked(since, "test_sg", "0") != null);
        // Only the successful login is checked for take_call, and only the failed sg probe for
        // take_dns.
        assertTrue(tracked(since, "sdk_login", "1").has("take_call"));
        assertTrue(tracked(since, "test_sg", "0").has("take_dns"));
    }

    @Test
    public void aFailedLoginAnswersZeroAndCachesNothing() {
        // The server refuses a time zone it does not know, so this login gets an error code.
        TimeZone timeZone = TimeZone.getDefault();
        // The zone is restored before the answer is awaited, so the test relies on loginAgain
        // reading the zone during the call itself.
        TimeZone.setDefault(new SimpleTimeZone(0, "Nowhere/Land"));
        ObraRenUnityHelper.loginAgain("login-2");
        // Restoring the zone right away keeps the next login, and later tests, on the real zone.
        TimeZone.setDefault(timeZone);
        assertEquals("0", TestSupport.awaitAnswer("login-2"));
        // A second login with the real zone must succeed, which shows the failed one left nothing
        // behind that breaks the next login.
        ObraRenUnityHelper.loginAgain("login-3");
        assertTrue(TestSupport.awaitAnswer("login-3").startsWith("1|"));
    }

    // The properties of an event of that name and outcome tracked after the first since events.
    // Earlier tests' logins and probes may still reach the server in this one, so it is not the last.
    private static JSONObject tracked(int since, String name, String isSuccessful) {
        List<JSONObject> events = SdkServer.getTrackedEvents();
        // Walks from the newest event back to index since, so the latest match wins. When the size
        // equals since, the range is empty and the method gives null.
        for (int i = events.size() - 1; i >= since; i--) {
            JSONObject properties = events.get(i).optJSONObject("properties");
            // The key is matched as spelled, is_sucessful. A missing key reads as an empty string,
            // which matches neither "1" nor "0".
            if (events.get(i).optString("event").equals(name)
                    && isSuccessful.equals(properties.optString("is_sucessful"))) {
                return properties;
            }
        }
        return null;
    }
}
