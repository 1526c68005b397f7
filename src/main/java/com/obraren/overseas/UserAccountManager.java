/*
 * Wraps AccountNetController so callers get account data through listeners that may be null, and
 * failures are logged before being passed on. Login is cached and coalesced. The first call sends
 * one request plus the two endpoint probes, and later calls queue their listeners until that
 * request answers. After a success, the stored result is returned at once until clearLoginResult.
 * Login and probe outcomes are reported through SceneAdSdk.track with elapsed times and network
 * details. These use start-time and URL fields that each request sets before its callbacks read
 * them.
 */
package com.obraren.overseas;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.SdkStatusManager;
import com.obraren.sceneadsdk.base.BaseApplicationProxy;
import com.obraren.sceneadsdk.base.beans.wx.UserLoginResult;
import com.obraren.sceneadsdk.base.net.watch.NetWatchBean;
import com.obraren.sceneadsdk.base.net.watch.NetWatchUtil;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.net.NetUtil;
import com.obraren.sceneadsdk.base.utils.sp.SharePrefenceUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountManager {
    /**
     * Start time in elapsedRealtime milliseconds and URL of the latest probe of the first
     * endpoint. Both are set just before the request so its callbacks can compute elapsed time and
     * find watch data.
     */
    private long awsStartTime;
    private String awsUrl;
    /**
     * Same pair for the second endpoint probe.
     */
    private long sgStartTime;
    private String sgUrl;
    /**
     * Same pair for the login request, read by handleLoginSuccess and onLoginError.
     */
    private long loginStartTime;
    private String loginUrl;
    private final AccountNetController netController;
    /**
     * Cached login answer. It is null until a login succeeds and again after clearLoginResult, and
     * while it is null every login call either sends a request or joins a pending one.
     */
    private UserLoginResult loginResult;
    /**
     * Listeners waiting on the in-flight login; non-empty lists mean a request is pending. Entries
     * may be null: they still mark the login as pending but are skipped on delivery.
     */
    private final List<Response.Listener<UserLoginResult>> loginSuccessListeners;
    private final List<Response.ErrorListener> loginErrorListeners;

    public UserAccountManager(Context context) {
        netController = new AccountNetController(context);
        loginSuccessListeners = new CopyOnWriteArrayList<>();
        loginErrorListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Logs and forwards a failure only when a listener exists, so a call with no error listener
     * fails silently. The other log helpers follow the same pattern with their own message prefix.
     */
    private static void logGetUserInviteCountError(final ErrorListener errorListener, VolleyError error) {
        if (errorListener == null) {
            return;
        }
        LogUtils.logw(null, "getUserInviteCount error : " + error.getMessage());
        errorListener.onErrorResponse(error);
    }

    private static void logGetUserInviteByDateError(final ErrorListener errorListener, VolleyError error) {
        if (errorListener == null) {
            return;
        }
        LogUtils.logw(null, "getUserInviteByDate error : " + error.getMessage());
        errorListener.onErrorResponse(error);
    }

    public void queryWxUserInfo(final Response.Listener<UserLoginResult> listener, final ErrorListener errorListener) {
        // Unlike login, this parses a fresh result on every call and neither caches it nor updates
        // SDK status.
        netController.getUserInfo(jsonObject -> deliverUserLoginResult(listener, jsonObject),
                error -> logQueryWxUserInfoError(errorListener, error));
    }

    public void login(Response.Listener<UserLoginResult> listener, ErrorListener errorListener) {
        // A cached result answers synchronously, and the error listener is ignored on this path.
        if (this.loginResult != null) {
            if (listener != null) {
                listener.onResponse(this.loginResult);
            }
            return;
        }

        // The first caller starts the login; later callers wait for its result
        if (this.loginSuccessListeners.isEmpty() && this.loginErrorListeners.isEmpty()) {
            // Adding the listeners before sending makes the lists non-empty. A login call arriving
            // before the response then queues instead of sending a second request.
            this.loginSuccessListeners.add(listener);
            this.loginErrorListeners.add(errorListener);
            this.loginStartTime = SystemClock.elapsedRealtime();
            this.loginUrl = netController.requestLogin(this::handleLoginSuccess, this::onLoginError);
            // Both probes start right after the login request and run independently of it. Their
            // outcomes are only tracked and never reach the login listeners.
            this.checkAwsEndpoint();
            this.checkSgEndpoint();
        } else {
            // Null listeners are queued too; they are skipped when the result arrives.
            this.loginSuccessListeners.add(listener);
            this.loginErrorListeners.add(errorListener);
            LogUtils.logi(null, "登录中,等待回调");
        }
    }

    /**
     * Records timing, caches the parsed result and updates SDK status and the stored user ID from
     * it. It then notifies every queued success listener.
     */
    private void handleLoginSuccess(JSONObject jsonObject) {
        this.trackRequest(true, null, this.loginUrl, this.loginStartTime, "sdk_login");
        this.loginResult = JSON.parseObject(jsonObject.toString(), UserLoginResult.class);
        // Status and user ID are only updated when the response carries a config section. A
        // response without one is still cached and delivered.
        if (this.loginResult != null && this.loginResult.getConfigDto() != null) {
            SdkStatusManager.getInstance().setMstatus(this.loginResult.getConfigDto().isMstatus());
            String userId = null;
            if (loginResult.getAccountDto() != null) {
                userId = String.valueOf(loginResult.getAccountDto().getUserId());
            }

            // Stored only when non-empty. For example, a user ID of 12345 is saved as "12345"
            // under key_user_id in the scenesdkother preferences.
            if (!TextUtils.isEmpty(userId)) {
                new SharePrefenceUtils(BaseApplicationProxy.getContext(), "scenesdkother").putString("key_user_id",
                        userId);
            }
        }

        for (Listener<UserLoginResult> loginSuccessListener : this.loginSuccessListeners) {
            if (loginSuccessListener != null) {
                loginSuccessListener.onResponse(this.loginResult);
            }
        }
        // Both lists are cleared together, so the next login call after clearLoginResult starts a
        // new request.
        this.loginSuccessListeners.clear();
        this.loginErrorListeners.clear();
    }

    /**
     * A failure leaves loginResult null, so once the lists are cleared the next login call retries
     * with a new request.
     */
    private void onLoginError(VolleyError error) {
        this.trackRequest(false, error != null ? error.getMessage() : null, this.loginUrl, this.loginStartTime,
                "sdk_login");

        // Only error listeners are called. The paired success listeners are dropped unnotified
        // when the lists are cleared.
        for (Response.ErrorListener loginErrorListener : this.loginErrorListeners) {
            if (loginErrorListener != null) {
                loginErrorListener.onErrorResponse(error);
            }
        }
        this.loginSuccessListeners.clear();
        this.loginErrorListeners.clear();
    }

    /**
     * Returns null while no login has succeeded; it never triggers a request.
     */
    public UserLoginResult getLoginResult() {
        return loginResult;
    }

    public void uploadConversionData(String conversionData, final Response.Listener<JSONObject> listener,
                                     final ErrorListener errorListener) {
        netController.uploadTransformInfo(conversionData, (jsonObject) -> deliverJsonResponse(listener, jsonObject)
                , error -> logUploadConversionError(errorListener, error));
    }

    public void updateDigitalUnionId(String digitalUnionId, final Response.Listener<JSONObject> listener,
                                     final ErrorListener errorListener) {

        netController.updateDigitalUnionId(digitalUnionId, (jsonObject) -> deliverDigitalUnionIdUpdate(listener, jsonObject)
                , error -> logUpdateUserCdidError(errorListener, error));
    }

    public void clearLoginResult() {
        // Pending listeners are untouched, so a login already in flight still delivers and
        // re-caches its result.
        this.loginResult = null;
    }

    public void getUserInviteCount(final Response.Listener<JSONObject> listener, final ErrorListener errorListener) {
        this.netController.getInvitedCount((jsonObject) -> deliverInviteCount(listener, jsonObject)
                , error -> logGetUserInviteCountError(errorListener, error));
    }

    public void getUserInviteByDate(String start, String end, final Response.Listener<JSONArray> listener,
                                    final ErrorListener errorListener) {
        this.netController.getInvitedDayCount(start, end, (jsonArray) -> deliverInviteByDate(listener, jsonArray)
                , error -> logGetUserInviteByDateError(errorListener, error));
    }

    private static void deliverUserLoginResult(final Response.Listener<UserLoginResult> listener, JSONObject jsonObject) {
        if (listener == null) {
            return;
        }
        // Parsed with fastjson into the same type as the login response.
        UserLoginResult userLoginResult = JSON.parseObject(jsonObject.toString(), UserLoginResult.class);
        listener.onResponse(userLoginResult);
    }

    private static void logUpdateUserCdidError(final ErrorListener errorListener, VolleyError error) {
        if (errorListener == null) {
            return;
        }
        LogUtils.logw(null, "updateUserCdid error : " + error.getMessage());
        errorListener.onErrorResponse(error);
    }

    private static void logUploadConversionError(final ErrorListener errorListener, VolleyError error) {
        if (errorListener == null) {
            return;
        }
        LogUtils.logw(null, "uploadAFConversionData error : " + error.getMessage());
        errorListener.onErrorResponse(error);
    }

    private static void logQueryWxUserInfoError(final ErrorListener errorListener, VolleyError error) {
        if (errorListener == null) {
            return;
        }
        LogUtils.logw(null, "queryWxUserInfo error : " + error.getMessage());
        errorListener.onErrorResponse(error);
    }

    /**
     * These deliver helpers only add a null check before passing the response through unchanged.
     */
    private static void deliverDigitalUnionIdUpdate(Response.Listener<JSONObject> listener, JSONObject jsonObject) {
        if (listener == null) {
            return;
        }
        listener.onResponse(jsonObject);
    }

    private static void deliverJsonResponse(Response.Listener<JSONObject> listener, JSONObject jsonObject) {
        if (listener == null) {
            return;
        }
        listener.onResponse(jsonObject);
    }

    private static void deliverInviteByDate(Response.Listener<JSONArray> listener, JSONArray jsonArray) {
        if (listener == null) {
            return;
        }
        listener.onResponse(jsonArray);
    }

    private static void deliverInviteCount(Response.Listener<JSONObject> listener, JSONObject jsonObject) {
        if (listener == null) {
            return;
        }
        listener.onResponse(jsonObject);
    }

    /**
     * Sends one analytics event for a finished request. It carries the success flag as "1" or "0",
     * the platform, elapsed time, error text on failure, proxy and VPN state, and per-phase
     * timings when available.
     */
    private void trackRequest(boolean isSuccessful, String errorMessage, String url, long start, String eventName) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("is_sucessful", isSuccessful ? "1" : "0");
            jsonData.put("platform", "android");

            long end = 0;
            // A start of 0 means no start was recorded, so take stays 0. Otherwise, with start
            // 1000 and now 1350, take is 350 ms, and Math.max keeps it from going negative.
            if (start > 0) {
                end = SystemClock.elapsedRealtime() - start;
            }
            jsonData.put("take", Math.max(0, end));
            // The error text is added only on failure and only when present; a null error leaves
            // it out.
            if (!isSuccessful && errorMessage != null) {
                jsonData.put("error_msg", errorMessage);
            }

            jsonData.put("is_wifi_proxy", NetUtil.isWifiProxy(SceneAdSdk.getApplication()));
            jsonData.put("is_vpn", NetUtil.isDeviceInVPN());

            // Watch data is looked up by URL, which is why the controller's login and probe
            // methods return the URL they used.
            this.appendNetWatchInfo(url, jsonData, start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tracked even if a put failed; the event then carries whichever fields were set before
        // the exception.
        SceneAdSdk.track(eventName, jsonData);
    }

    private void appendNetWatchInfo(String url, JSONObject jsonData, long start) {
        // With no entry for this URL, the event has no phase timings.
        NetWatchBean watchBean = NetWatchUtil.getWatchBean(url);
        if (watchBean != null) {
            try {
                jsonData.put("request_rd", String.valueOf(watchBean.getRequestRd()));
                // Delay from the recorded start to the call start; for example, start 1000 and
                // call start 1040 give 40. take_finish_call below is the time from call end until
                // now.
                jsonData.put("take_start_call", watchBean.getCallStart() - start);
                jsonData.put("take_call", watchBean.getCallTake());
                jsonData.put("take_finish_call", SystemClock.elapsedRealtime() - watchBean.getCallEnd());

                jsonData.put("take_dns", watchBean.getDnsTake());
                jsonData.put("take_secure_connect", watchBean.getSecureConnectTake());
                jsonData.put("take_connect", watchBean.getConnectTake());

                jsonData.put("take_request_headers", watchBean.getRequestHeadersTake());
                jsonData.put("take_request_body", watchBean.getRequestBodyTake());

                jsonData.put("take_response_header", watchBean.getResponseHeadersTake());
                jsonData.put("take_response_body", watchBean.getResponseBodyTake());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Probes the AWS endpoint alongside login and tracks its timing
    private void checkAwsEndpoint() {
        this.awsStartTime = SystemClock.elapsedRealtime();
        this.awsUrl = this.netController.checkAwsService(this::onAwsCheckSuccess, this::onAwsCheckError);
    }

    // Probes the SG endpoint alongside login and tracks its timing
    private void checkSgEndpoint() {
        this.sgStartTime = SystemClock.elapsedRealtime();
        this.sgUrl = this.netController.checkSgService(this::onSgCheckSuccess, this::onSgCheckError);
    }

    /**
     * Probe errors only produce a test_sg event; a null error is tracked without a message.
     */
    private void onSgCheckError(VolleyError error) {
        String errorMessage = null;
        if (error != null) {
            errorMessage = error.getMessage();
        }
        trackRequest(false, errorMessage, this.sgUrl, this.sgStartTime, "test_sg");
    }

    private void onAwsCheckError(VolleyError error) {
        String errorMessage = null;
        if (error != null) {
            errorMessage = error.getMessage();
        }
        this.trackRequest(false, errorMessage, this.awsUrl, this.awsStartTime, "test_aws");
    }

    /**
     * The response body is ignored; only the success and its timing are tracked.
     */
    private void onAwsCheckSuccess(JSONObject jsonObject) {
        this.trackRequest(true, null, this.awsUrl, this.awsStartTime, "test_aws");
    }

    private void onSgCheckSuccess(JSONObject jsonObject) {
        this.trackRequest(true, null, this.sgUrl, this.sgStartTime, "test_sg");
    }
}
