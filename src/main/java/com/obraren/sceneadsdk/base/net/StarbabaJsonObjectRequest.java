/*
 * Replaces its parent's array listener with an object listener: the parent gets null for its own
 * listener, and deliverResponse sends a successful answer's "data" object here.
 */
package com.obraren.sceneadsdk.base.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Object counterpart of {@link StarbabaJsonObjectRequest2}: a success hands on the "data" object;
 * unzipping, headers and the error codes are the parent's.
 */
public class StarbabaJsonObjectRequest extends StarbabaJsonObjectRequest2 {

    private final Response.Listener<JSONObject> objectListener;

    public StarbabaJsonObjectRequest(int method, String url, JSONObject jsonRequest, String token,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The parent gets a null array listener, and the object listener is kept in this class
        // instead.
        super(method, url, jsonRequest, token, null, errorListener);
        objectListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Any other code goes the parent's way, to the error listener.
        if (response.optInt("code") == STATUS_SUCCESS && objectListener != null) {
            // Null is passed on when "data" is absent or not an object.
            objectListener.onResponse(response.optJSONObject("data"));
        } else {
            // Also reached for a successful code when objectListener is null.
            super.deliverResponse(response);
        }
    }
}
