/*
 * Wraps one ObservableWebView in a SmartRefreshLayout. getRefreshableView hands out that view, and
 * onRefreshComplete ends the pull animation.
 */
package com.obraren.sceneadsdk.adcore.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Pull-to-refresh layout around the ObservableWebView it creates.
 */
public class CommonPullToRefreshWebView extends SmartRefreshLayout {
    private final ObservableWebView webView;

    public CommonPullToRefreshWebView(Context context) {
        this(context, null);
    }

    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The web view is made in code, not from layout, so getRefreshableView always returns this
        // one instance, filling the whole layout.
        webView = new ObservableWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ObservableWebView getRefreshableView() {
        return webView;
    }

    public void onRefreshComplete() {
        finishRefresh();
    }
}
