/*
 * Sends a Volley JSON request and splits the reply by its "code" field. parseNetworkResponse runs
 * first: it unzips and parses the body, and turns an unreadable reply into a ParseError.
 * deliverResponse then hands the "data" array to the listener when the code matches successCode.
 * Any other code becomes a StarbabaServerError that carries the reply's "msg". The listener is
 * held under a lock so that cancel can clear it while a delivery runs, and a non-empty token is
 * sent as the Authorization header.
 */
package com.obraren.sceneadsdk.base.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obraren.sceneadsdk.base.utils.FileUtil;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see JsonObjectRequest
 *
 */
public class StarbabaJsonObjectRequest2 extends JsonObjectRequest {

    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_SERVER_HANDLE_ERROR = -1;
    public final static int STATUS_BUSINESS_HANDLE_ERROR = -2;
    public final static int STATUS_OVERDUE = -3;
    public final static int STATUS_REGISTER = -4;

    /**
     * Value of "code" that counts as success; the six-argument constructor leaves it at 0.
     */
    private int successCode = STATUS_SUCCESS;
    private String authToken;

    private Response.Listener<JSONArray> dataListener;
    private final Object listenerLock = new Object();

    public StarbabaJsonObjectRequest2(int method, String url, JSONObject jsonRequest, String token,Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonRequest,token, listener, errorListener, STATUS_SUCCESS);
    }

    public StarbabaJsonObjectRequest2(int method, String url, JSONObject jsonRequest,String token,
                                      Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, int code) {
        // The base class gets a null listener because replies reach dataListener as a JSONArray
        // through the overridden deliverResponse.
        super(method, url, jsonRequest, null, errorListener);
        dataListener = listener;
        authToken = token;
        successCode = code;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener under the lock means a delivery that reads it after cancel finds
        // null and calls nothing.
        synchronized (listenerLock) {
            dataListener = null;
        }
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With a token, the returned map holds only Authorization and takes the place of the base
        // class headers.
        if (!TextUtils.isEmpty(authToken)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", authToken);
            return headers;
        } else {
            return super.getHeaders();
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtils.logi("NetResponse", "full response : " + response);
        try {
            // optInt gives 0 when "code" is missing or not a number. With the default successCode
            // of 0, a reply {"data":[1]} therefore counts as success and delivers [1].
            int code = response.optInt("code");
            if (code == successCode) {
                Response.Listener<JSONArray> listener;
                // The listener is copied under the lock and called outside it, so the callback
                // never runs while the lock is held.
                synchronized (listenerLock) {
                    listener = dataListener;
                }
                if (listener != null) {
                    // optJSONArray returns null when "data" is absent or not an array, so the
                    // listener can receive null.
                    JSONArray jsonArray = response.optJSONArray("data");
                    listener.onResponse(jsonArray);
                }
            } else {
                String msg = response.optString("msg");
                StarbabaServerError error = new StarbabaServerError();
                error.setErrorCode(code);
                error.setMessage(msg);
                deliverError(error);
            }
        } catch (Exception e) {
            if (LogUtils.isLogEnable()) {
                e.printStackTrace();
            }
            VolleyError pe = new ParseError(e);
            pe.setStackTrace(e.getStackTrace());
            deliverError(pe);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] bytes = response.data;
            // The raw bytes pass through FileUtil.getUnZipString before JSON parsing, and a
            // failure in either step becomes a ParseError.
            String responseContent = FileUtil.getUnZipString(bytes);
            JSONObject jsonResponse = new JSONObject(responseContent);
            return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }


}
