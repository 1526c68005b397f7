/*
 * Static helpers around a WebView: one-time settings, sending non-web URLs to other apps, posting
 * JSON, running script, and tearing a view down. Call setFullFunctionForWebView before the first
 * page loads and destroyWebView last; after it no other call may use that view.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.support.functions.FunctionCoin;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * WebView setup and the calls the SDK's web pages share.
 */
public final class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    private WebViewUtils() {
    }

    /**
     * Turns on what the SDK's pages use: JavaScript, DOM storage and databases, pages scaled to the
     * screen, media without a tap, and http content inside https pages. debug allows inspecting the
     * page from a desktop browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setFullFunctionForWebView(Context context, WebView webView, boolean debug) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // This switch is static, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * Hands a URL that the WebView cannot load itself (intent:, market:, tel:, mailto: ...) to the app
     * that opens it. True means the WebView must not load it, also when no app could open it.
     */
    public static boolean handleUrlIntent(Context context, String url) {
        // Valid web URLs return false so the WebView loads them as usual; only other schemes reach
        // the intent parsing.
        if (URLUtil.isValidUrl(url)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Android refuses to start an activity from a context that is not an Activity unless
            // the intent asks for a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logw(TAG, "no app opens " + url + ": " + e);
        }
        return true;
    }

    /**
     * Loads url with a POST whose body is data as JSON text.
     */
    public static void postUrlData(WebView webView, String url, JSONObject data) {
        // The whole JSON text becomes the body, UTF-8 encoded, and the request is always a POST.
        webView.postUrl(url, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Detaches the WebView, stops it and frees it; it cannot be used afterwards.
     */
    public static void destroyWebView(WebView webView) {
        // Removed from its parent first, so the layout no longer holds the view when destroy()
        // runs.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * The withdraw page closed: the caller of FunctionCoin.launchWithDrawActivity is told.
     */
    public static void closeWithDrawWebView() {
        FunctionCoin.onWithDrawClosed();
    }

    /**
     * Runs js, such as "javascript:onResume()", in the page; nothing happens once the view is released.
     */
    public static void evaluateJavascript(WebView webView, String js) {
        // Only a null view is skipped; the script's result is dropped because no callback is
        // given.
        if (webView != null) {
            webView.evaluateJavascript(js, null);
        }
    }
}
