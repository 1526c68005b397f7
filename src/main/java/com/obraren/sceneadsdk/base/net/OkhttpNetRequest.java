/*
 * Sends the request on OkHttp instead of Volley's queue, but still uses a
 * StarbabaJsonObjectRequest for its content type, parsing and delivery. The body gets the phead
 * and is POSTed asynchronously. The answer's bytes are parsed on OkHttp's thread, and the result
 * is posted to the main thread.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.watch.NetWatchUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sends a request of the SDK's protocol on OkHttp, whose event listener records the timings that
 * NetWatchUtil keeps per URL. Answers reach the listeners on the main thread.
 */
public class OkhttpNetRequest {
    /**
     * One client serves all calls, so connections are pooled, and each call gets a fresh listener
     * from the factory.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .eventListenerFactory(NetWatchUtil.EVENT_LISTENER_FACTORY).build();

    /**
     * POSTs json (none for null) plus the phead to url.
     */
    public static void request(Context context, String url, JSONObject json, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        JSONObject body = NetSeverUtils.addPhead(context, json);
        // The Volley object request reads the answer the same way as on the Volley queue.
        StarbabaJsonObjectRequest answer =
                new StarbabaJsonObjectRequest(Request.Method.POST, url, body, null, listener, errorListener);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The body's content type is the one the Volley request would declare.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), MediaType.get(answer.getBodyContentType()))).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, a dropped connection among them, reach the error listener
                // wrapped in a VolleyError.
                mainHandler.post(() -> answer.deliverError(new VolleyError(e)));
            }

            // Only the body bytes are passed on; the HTTP status is not checked, so the parent's
            // parsing alone decides success.
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // bytes() reads and closes the body.
                Response<JSONObject> parsed = answer.parseNetworkResponse(new NetworkResponse(response.body().bytes()));
                mainHandler.post(() -> {
                    if (parsed.isSuccess()) {
                        answer.deliverResponse(parsed.result);
                    } else {
                        answer.deliverError(parsed.error);
                    }
                });
            }
        });
    }
}
