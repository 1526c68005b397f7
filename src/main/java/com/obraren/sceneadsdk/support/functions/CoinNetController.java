/*
 * Sends the coin service's POST requests and hands each reply straight to the caller's Volley
 * listeners. Each method picks an endpoint path, and getUrl, inherited from the base controller,
 * turns that path into the request URL. Calls that answer with an object go through post with a
 * body built by coinJson. The config list is built separately because its reply is a JSON array.
 */
package com.obraren.sceneadsdk.support.functions;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coin service calls behind FunctionCoin.
 */
class CoinNetController extends BaseNetController {

    CoinNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "overseas_coin_service";
    }

    void getCoinConfigList(Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // The reply is a JSON array of the configured coins, hence SuccessArray.
        requestBuilder().Url(this.getUrl("/api/coin/config/list")).Json(null).SuccessArray(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();
    }

    void getCoinConfig(String coinCode, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The body holds only coinCode, because coinNum and coinValue are passed as null; for
        // "gold" it is {"coinCode":"gold"}.
        post("/api/coin/config", coinJson(coinCode, null, null), responseListener, errorListener);
    }

    void getUserCoinInfo(String coinCode, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        post("/api/coin/info", coinJson(coinCode, null, null), responseListener, errorListener);
    }

    void generateCoin(String coinCode, int coinNum, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The body carries coinCode and coinNum but no coinValue key.
        post("/api/coin/generateSysCode", coinJson(coinCode, coinNum, null), responseListener, errorListener);
    }

    void addCoin(String coinCode, int coinNum, double coinValue, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Autoboxing turns the primitive coinNum and coinValue into non-null Integer and Double,
        // so both keys are always in the body.
        post("/api/coin/add", coinJson(coinCode, coinNum, coinValue), responseListener, errorListener);
    }

    void subtractCoin(String coinCode, int coinNum, double coinValue, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Same body as addCoin; only the path differs.
        post("/api/coin/subtract", coinJson(coinCode, coinNum, coinValue), responseListener, errorListener);
    }

    /**
     * Shared by every call that answers with an object: it sends a JSON body, uses an object
     * success listener and always uses POST.
     */
    private void post(String path, JSONObject jsonObject, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        requestBuilder().Url(this.getUrl(path)).Json(jsonObject).Success(responseListener).Fail(errorListener).Method(Request.Method.POST).build().request();
    }

    /**
     * A null coinNum or coinValue is left out of the body.
     */
    private static JSONObject coinJson(String coinCode, Integer coinNum, Double coinValue) {
        JSONObject jsonObject = new JSONObject();
        // put throws JSONException for a value JSON cannot hold, such as a NaN or infinite
        // coinValue; the trace is then printed and the partly filled object is still returned and
        // sent.
        try {
            jsonObject.put("coinCode", coinCode);
            jsonObject.putOpt("coinNum", coinNum);
            jsonObject.putOpt("coinValue", coinValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
