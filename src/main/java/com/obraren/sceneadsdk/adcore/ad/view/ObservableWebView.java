/*
 * Adds two things to WebView. Scroll changes are reported as deltas to an optional callback, and
 * one object can be exposed to page JavaScript under JS_INTERFACE_NAME.
 */
package com.obraren.sceneadsdk.adcore.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling and registers the SDK's JavaScript interface under one name.
 */
public class ObservableWebView extends WebView {
    /**
     * Name under which pages reach the WebAppInterface, e.g. sceneSdk.close().
     */
    public static final String JS_INTERFACE_NAME = "sceneSdk";

    private IScrollChangedCallback scrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            // Deltas, not positions: scrolling from y 100 to y 160 gives onScroll(0, 60), and
            // scrolling back gives a negative dy.
            scrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(IScrollChangedCallback callback) {
        // Only one callback is kept; a new one replaces the old, and null stops the reports.
        scrollChangedCallback = callback;
    }

    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(Object jsInterface) {
        // Registering again under the same name replaces the earlier object. As with any WebView
        // interface, pages only see it after their next load.
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    public interface IScrollChangedCallback {
        /**
         * dx and dy are the change of the scroll position since the last call.
         */
        void onScroll(int dx, int dy);
    }
}
