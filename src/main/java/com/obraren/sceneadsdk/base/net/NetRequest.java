/*
 * A request is put together through Builder; request() then merges the phead into the body, wraps
 * it in one of the two Starbaba request types and adds it to a static queue created on first use.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the SDK server, sent through the app's single Volley queue.
 */
public class NetRequest {
    /**
     * Shared by every NetRequest in the process; created lazily in getRequestQueue.
     */
    private static RequestQueue requestQueue;

    private final Context context;
    private String url;
    private JSONObject json;
    private Response.Listener<JSONObject> success;
    private Response.Listener<JSONArray> successArray;
    private Response.ErrorListener fail;
    /**
     * Stays 0, Volley's GET, unless Method sets it.
     */
    private int method;

    private NetRequest(Context context) {
        this.context = context;
    }

    // With a SuccessArray listener "data" is read as an array, else as an object.
    public void request() {
        // The caller's JSONObject is changed in place and gains the "phead" field; a null json
        // gets a fresh body.
        JSONObject body = NetSeverUtils.addPhead(context, json);
        Request<JSONObject> request;
        // successArray wins when both listeners are set; success is then never called.
        if (successArray != null) {
            request = new StarbabaJsonObjectRequest2(method, url, body, null, successArray, fail);
        } else {
            request = new StarbabaJsonObjectRequest(method, url, body, null, success, fail);
        }
        getRequestQueue().add(request);
    }

    /**
     * Synchronized so that two threads calling request() at once cannot create and start two
     * queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built by hand: Volley.newRequestQueue links the Apache HTTP client.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static class Builder {
        private final NetRequest netRequest;

        Builder(Context context) {
            netRequest = new NetRequest(context);
        }

        public Builder Url(String url) {
            netRequest.url = url;
            return this;
        }

        public Builder Json(JSONObject json) {
            netRequest.json = json;
            return this;
        }

        public Builder Success(Response.Listener<JSONObject> success) {
            netRequest.success = success;
            return this;
        }

        public Builder SuccessArray(Response.Listener<JSONArray> successArray) {
            netRequest.successArray = successArray;
            return this;
        }

        public Builder Fail(Response.ErrorListener fail) {
            netRequest.fail = fail;
            return this;
        }

        public Builder Method(int method) {
            netRequest.method = method;
            return this;
        }

        /**
         * Returns the same instance the setters write to, so setters called after build still
         * change it.
         */
        public NetRequest build() {
            return netRequest;
        }
    }
}
