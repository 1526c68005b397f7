/*
 * Hashing helpers: a hex MD5 digest, and a request signature built on it from a JSON object's
 * fields.
 */
package com.obraren.sceneadsdk.encode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import org.json.JSONObject;

public class EncodeUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text, 32 characters.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes and %032x pads them back, so a digest whose
            // first byte is 0x0a still starts with "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of "key=value" pairs joined by '&', keys sorted, "signature" left out. Example:
     * {"b":2,"a":1,"signature":"x"} signs "a=1&b=2".
     */
    public static String generateSign(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        keys.remove("signature");
        // Natural String order is case-sensitive, so "B" sorts before "a".
        Collections.sort(keys);
        StringJoiner text = new StringJoiner("&");
        for (String key : keys) {
            // Values print through toString: a nested object as its JSON text, JSONObject.NULL as
            // "null".
            text.add(key + "=" + json.opt(key));
        }
        return getMD5(text.toString());
    }
}
