/*
 * Builds and sends the account service's HTTP requests, each answering through caller-supplied
 * success and error listeners. Most calls go through the inherited request builder as POSTs to
 * paths resolved by getUrl. Login and the two endpoint checks instead go through OkhttpNetRequest
 * and return their URL, so the caller can match later timing data to that request. Request bodies
 * are small JSON objects. A failure to fill one is only printed, so the request is still sent with
 * whatever fields were set.
 */
package com.obraren.overseas;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.OkhttpNetRequest;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNetController extends BaseNetController {
    protected AccountNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "overseas_account_service";
    }

    public String requestLogin(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = this.getUrl("/extra/login");
        JSONObject jsonObject = new JSONObject();
        try {
            // The device's default zone ID, for example "Asia/Singapore", is read on every call,
            // so a zone change takes effect on the next login.
            String timeZoneName = TimeZone.getDefault().getID();
            jsonObject.put("timezone", timeZoneName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkhttpNetRequest.request(mContext, url, jsonObject, listener, errorListener);
        // Returned so the caller can look up network timing recorded under this URL.
        return url;
    }

    public void uploadTransformInfo(String conversionInfo, Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conversionInfo", conversionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBuilder().Url(this.getUrl("/api/appsflyer/uploadTransformInfo")).Json(jsonObject).Success(responseListener).Fail(errorListener)
                .Method(Request.Method.POST).build().request();
    }

    public void getInvitedDayCount(String start, String end, Response.Listener<JSONArray> responseListener,
                                   Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startDate", start);
            jsonObject.put("endDate", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // SuccessArray is used because this endpoint answers with a JSON array rather than an
        // object.
        requestBuilder().Url(this.getUrl("/api/account/invited/dayCount")).Json(jsonObject).SuccessArray(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();
    }

    public void getInvitedCount(Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        requestBuilder().Url(this.getUrl("/api/account/invited/count")).Json(null).Success(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();
    }

    public String checkAwsService(Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        // Uses a fixed host and its own service name instead of getUrl, so this probe does not
        // depend on this controller's service name. The URL is returned for timing lookups.
        String url = NetSeverUtils.getUrl("https://aws.account-service.example/", "overseas_blank_service", "/check");
        OkhttpNetRequest.request(mContext, url, null, responseListener, errorListener);
        return url;
    }

    public String checkSgService(Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        // Same probe as checkAwsService, with the same service name and path. Only the host
        // differs.
        String url = NetSeverUtils.getUrl("https://sg.account-service.example/", "overseas_blank_service", "/check");
        OkhttpNetRequest.request(mContext, url, null, responseListener, errorListener);
        return url;
    }

    public void getUserInfo(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        requestBuilder().Url(this.getUrl("/api/account/getUserInfo")).Json(null).Success(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();
    }

    public void updateDigitalUnionId(String digitalUnionId, Response.Listener<JSONObject> responseListener,
                                     Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("digitalUnionId", digitalUnionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only digitalUnionId is sent to the generic updateFields endpoint, so no other account
        // field is part of this request.
        requestBuilder().Url(this.getUrl("/api/account/updateFields")).Json(jsonObject).Success(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();

    }
}
