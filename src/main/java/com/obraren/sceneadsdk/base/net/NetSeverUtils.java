/*
 * Builds server URLs by plain concatenation, and builds the "phead" object that every request body
 * carries, then merges it into the caller's body. Its values come from the SDK params, the device,
 * the app's version and the "scenesdkother" preferences, all read afresh on each call. encryptHost
 * stands apart: a stateless AES/ECB encryption of a host string, Base64-encoded.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.sp.SharePrefenceUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * URLs and the request header of the SDK server. The catches name Exception, not JSONException,
 * so that encryptHost also runs on a JVM without org.json.
 */
public class NetSeverUtils {
    // Fixed AES-128 key of encryptHost.
    private static final byte[] HOST_KEY = "obraren-host-key".getBytes(StandardCharsets.UTF_8);

    /**
     * Example: "http://h/", "overseas_account_service", "/extra/login" give
     * "http://h/overseas_account_service/extra/login".
     */
    public static String getUrl(String host, String funName, String path) {
        // No separator is inserted, so host must end in "/" and path must begin with one, as in
        // the example.
        return host + funName + path;
    }

    /**
     * The request header every server call carries; userId only once a login has stored one.
     */
    public static JSONObject getPheadJson(Context context) {
        JSONObject phead = new JSONObject();
        SceneAdParams params = SceneAdSdk.getParams();
        // Language and country come from the default locale at call time, for example "en" and
        // "US".
        Locale locale = Locale.getDefault();
        try {
            phead.put("deviceId", Machine.getDeviceAndroidId(context));
            phead.put("prdid", params.getPrdid());
            phead.put("channel", params.getChannel());
            phead.put("appVersion", AppUtils.getAppVersionCode(context, context.getPackageName()));
            phead.put("platform", "android");
            phead.put("lang", locale.getLanguage());
            phead.put("country", locale.getCountry());
            // A missing key gives null, and JSONObject.put with a null value removes the key, so
            // "userId" is then left out.
            phead.put("userId", new SharePrefenceUtils(context, "scenesdkother").getString("key_user_id"));
        } catch (Exception e) {
            // If a put fails partway, the fields put before it stay, and the object is still
            // returned.
            e.printStackTrace();
        }
        return phead;
    }

    /**
     * The request body: the caller's fields (none for null) plus "phead".
     */
    static JSONObject addPhead(Context context, JSONObject json) {
        JSONObject body = json != null ? json : new JSONObject();
        try {
            // Overwrites any "phead" the caller had already put.
            body.put("phead", getPheadJson(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * AES (fixed key) of the host, as Base64; JDK classes only, so it runs outside Android too.
     */
    public static String encryptHost(String host) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HOST_KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(host.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any cipher failure becomes an unchecked exception, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
