/*
 * Eager, process-wide singleton that exposes the pair read-only. getJsInterface returns null while
 * nothing is set, so callers must check for null.
 */
package com.obraren.overseas;

import android.util.Pair;

/**
 * Holds the extra JavaScript interface of the app: the name to register under and its handler.
 * This app sets none, so SceneSdkWebView.addJavascriptInterface registers nothing.
 */
public class JsInterfaceHolder {
    private static final JsInterfaceHolder INSTANCE = new JsInterfaceHolder();

    private Pair<String, Object> jsInterface;

    public static JsInterfaceHolder getInstance() {
        return INSTANCE;
    }

    public Pair<String, Object> getJsInterface() {
        return jsInterface;
    }
}
