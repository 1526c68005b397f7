/*
 * Static entry points for coin calls: each method hands its arguments to one shared
 * CoinNetController, created on first use. Before calling the caller's listener, it turns the
 * org.json reply into a fastjson object or array, while errors pass through unchanged. The
 * conversion prints the reply with String.valueOf and parses that text again with OrderedField.
 * Separately, launchWithDrawActivity keeps a callback in a static field and opens the withdraw web
 * page. onWithDrawClosed must be called when that page closes, to run the callback and clear it.
 */
package com.obraren.sceneadsdk.support.functions;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.Response;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.web.SceneWebActivity;

/**
 * Coin calls of the game and the withdraw page. Answers are handed on as fastjson objects parsed
 * in the server's key order, so JSON.toJSONString gives back the data the server sent.
 */
public class FunctionCoin {

    /**
     * Built from SceneAdSdk.getApplication() at the first coin call and reused afterwards.
     */
    private static CoinNetController netController;
    /**
     * Kept from the last launchWithDrawActivity until the withdraw page closes.
     */
    private static Runnable withDrawCallback;

    /**
     * synchronized, so two threads making a first call at the same moment cannot create two
     * controllers.
     */
    private static synchronized CoinNetController getNetController() {
        if (netController == null) {
            netController = new CoinNetController(SceneAdSdk.getApplication());
        }
        return netController;
    }

    private static Response.Listener<org.json.JSONObject> toFastJson(Response.Listener<JSONObject> listener) {
        // The reply goes through text: org.json prints it, then fastjson parses it again, keeping
        // the keys in the order they appear.
        return data -> listener.onResponse(JSON.parseObject(String.valueOf(data), Feature.OrderedField));
    }

    public static void getCoinConfigList(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The array request delivers an org.json array, so its text parses to a fastjson JSONArray
        // and the cast holds.
        getNetController().getCoinConfigList(data -> listener.onResponse((JSONArray) JSON.parse(String.valueOf(data), Feature.OrderedField)),
                errorListener);
    }

    public static void getCoinConfig(String coinCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getNetController().getCoinConfig(coinCode, toFastJson(listener), errorListener);
    }

    public static void getUserCoinInfo(String coinCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getNetController().getUserCoinInfo(coinCode, toFastJson(listener), errorListener);
    }

    /**
     * Asks the server for a sysCode for coinNum coins of coinCode.
     */
    public static void generateCoin(String coinCode, int coinNum, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getNetController().generateCoin(coinCode, coinNum, toFastJson(listener), errorListener);
    }

    public static void addCoin(String coinCode, int coinNum, double coinValue, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        getNetController().addCoin(coinCode, coinNum, coinValue, toFastJson(listener), errorListener);
    }

    /**
     * The server refuses it when the balance is below coinNum; the error listener gets that.
     */
    public static void subtractCoin(String coinCode, int coinNum, double coinValue, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        getNetController().subtractCoin(coinCode, coinNum, coinValue, toFastJson(listener), errorListener);
    }

    /**
     * Opens the withdraw page for the sysCode in withdrawData; callback runs once when it closes.
     */
    public static void launchWithDrawActivity(Context context, String withdrawData, Runnable callback) {
        // Only one callback is kept. A second launch before the first page closes replaces it, and
        // the first callback then never runs.
        withDrawCallback = callback;
        // The URL is the custom host followed by the path, so the host must end with a slash;
        // sysCode "sys42" gives <host>wallet/withdraw?sysCode=sys42.
        SceneWebActivity.start(context, SceneAdSdk.getParams().getCustomHost() + "wallet/withdraw?sysCode=" + withdrawData);
    }

    public static void onWithDrawClosed() {
        // The callback is read and cleared before it runs. It therefore runs at most once, even if
        // the close is reported twice. A callback that opens another withdraw page keeps the new
        // callback it sets.
        Runnable callback = withDrawCallback;
        withDrawCallback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
