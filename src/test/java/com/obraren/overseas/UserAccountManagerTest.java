/*
 * Checks UserAccountManager against the local SdkServer, which is started before each test. The
 * tests cover how login answers are shared and cached, that account calls change and read the
 * server's state, and that a server error code reaches the error listener. Every call goes through
 * answer, which gives one slot to both listeners and runs the main looper until either listener
 * fills it.
 */
package com.obraren.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.obraren.sceneadsdk.adcore.core.SdkStatusManager;
import com.obraren.sceneadsdk.base.beans.wx.UserLoginResult;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.unity3d.player.TestSupport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest {
    private UserAccountManager manager;

    @Before
    public void setUp() {
        // Each test gets a running server and a new manager, which has no cached login yet.
        TestSupport.startServer();
        manager = new UserAccountManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void overlappingLoginsShareOneAnswerThatIsCachedUntilCleared() {
        List<UserLoginResult> results = new ArrayList<>();
        // Two logins are made before either is answered; both listeners must receive the very same
        // result object.
        manager.login(results::add, null);
        manager.login(results::add, null);
        TestSupport.await(() -> results.size() == 2);
        assertSame(results.get(0), results.get(1));

        // With a result cached, the listener is called at once, before any looper pass, so the
        // size is 3 without waiting.
        manager.login(results::add, null);
        assertEquals(3, results.size());
        assertSame(results.get(0), results.get(2));

        manager.clearLoginResult();
        manager.login(results::add, null);
        // After clearing, the login has to go to the server, so nothing arrives synchronously.
        assertEquals(3, results.size());
        TestSupport.await(() -> results.size() == 4);
        assertNotSame(results.get(0), results.get(3));
        assertSame(results.get(3), manager.getLoginResult());
    }

    @Test
    public void accountCallsReachTheServer() throws Exception {
        UserLoginResult login = (UserLoginResult) answer(manager::login);
        String inviteCode = login.getAccountDto().getInviteCode();
        int count = ((JSONObject) answer(manager::getUserInviteCount)).getInt("count");

        // A non-organic install that names the user's own invite code.
        String conversion = "{\"af_status\":\"Non-organic\",\"inviteCode\":\"" + inviteCode + "\"}";
        answer((listener, error) -> manager.uploadConversionData(conversion, listener, error));
        // The count read earlier is the baseline, so the check holds whatever the server held
        // before: one more invite.
        assertEquals(count + 1, ((JSONObject) answer(manager::getUserInviteCount)).getInt("count"));
        String today = LocalDate.now().toString();
        // Asks for yesterday through today; the reply has one entry per day, oldest first, so
        // index 1 is today.
        JSONArray days = (JSONArray) answer((listener, error) -> manager.getUserInviteByDate(
                LocalDate.now().minusDays(1).toString(), today, listener, error));
        assertEquals(2, days.length());
        assertEquals(today, days.getJSONObject(1).getString("date"));
        assertTrue(days.getJSONObject(1).getInt("count") >= 1);

        JSONObject fields = (JSONObject) answer((listener, error) -> manager.updateDigitalUnionId("du-7", listener, error));
        assertEquals("du-7", fields.getString("digitalUnionId"));

        // queryWxUserInfo returns user info with mstatus set but leaves the cached login object in
        // place. Only a new login carries mstatus into SdkStatusManager.
        UserLoginResult info = (UserLoginResult) answer(manager::queryWxUserInfo);
        assertTrue(info.getConfigDto().isMstatus());
        assertSame(login, manager.getLoginResult());
        // A new login brings the changed mstatus to the SDK.
        manager.clearLoginResult();
        answer(manager::login);
        assertTrue(SdkStatusManager.getInstance().isMstatus());
    }

    // Also when a call has only one of the two listeners: the failure is dropped or reaches the error listener.
    @Test
    public void aServerErrorCodeReachesTheErrorListener() {
        // With no error listener the failure has nowhere to go. A throw while it is delivered
        // would surface during the next await.
        manager.getUserInviteByDate("2024-01-05", "2024-01-01", days -> { }, null);
        Object alone = answer((listener, error) -> manager.getUserInviteByDate("2024-01-05", "2024-01-01", null, error));
        assertTrue(alone instanceof StarbabaServerError);
        Object answer = answer((listener, error) -> manager.getUserInviteByDate("2024-01-05", "2024-01-01", listener, error));
        assertTrue(answer instanceof StarbabaServerError);
        // The server answers this reversed date range with code 400, which arrives inside
        // StarbabaServerError.
        assertEquals(400, ((StarbabaServerError) answer).getErrorCode());
    }

    // The first answer of a call, to its listener or its error listener.
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object answer(BiConsumer<Response.Listener, Response.ErrorListener> call) {
        // One slot for both listeners: whichever answers first sets it, and the first non-null
        // value ends the wait.
        AtomicReference<Object> answer = new AtomicReference<>();
        // Raw types let the same method reference accept any listener's value type; the caller
        // casts the result.
        call.accept(answer::set, answer::set);
        TestSupport.await(() -> answer.get() != null);
        return answer.get();
    }
}
