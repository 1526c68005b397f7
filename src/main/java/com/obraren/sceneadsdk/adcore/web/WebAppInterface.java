/*
 * Bridges page JavaScript to an IBaseWebViewContainer: each annotated method wraps its call as a
 * ContainerAction and hands it to post, which runs it on the main looper of the given context. The
 * container field is the state all calls share. destroy clears both the queued actions and the
 * container, so anything still queued, or posted later, finds null and is dropped. postWebMessage
 * is the one call that skips the container and the handler and broadcasts through EventBus
 * instead.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.obraren.overseas.WebMessageEvent;
import com.obraren.sceneadsdk.base.common.IBaseWebViewContainer;

import org.greenrobot.eventbus.EventBus;

/**
 * The page's JavaScript interface. Pages call it on a WebView thread, so each action is handed to
 * the container on the main thread; after destroy() the calls do nothing.
 */
public class WebAppInterface {
    /**
     * Bound to the main looper, so every action runs on the UI thread whatever thread the page
     * called from.
     */
    private final Handler mainHandler;
    private IBaseWebViewContainer container;

    public WebAppInterface(Context context, IBaseWebViewContainer container) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.container = container;
    }

    private interface ContainerAction {
        void run(IBaseWebViewContainer container);
    }

    private void post(final ContainerAction action) {
        mainHandler.post(() -> {
            // The check happens when the action runs, not when it is posted, so a call made just
            // before destroy() but run after it does nothing.
            if (container != null) {
                action.run(container);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        post(c -> c.close());
    }

    @JavascriptInterface
    public void reload() {
        post(c -> c.reload());
    }

    @JavascriptInterface
    public void showLoadingPage() {
        post(c -> c.showLoadingPage());
    }

    @JavascriptInterface
    public void hideLoadingPage() {
        post(c -> c.hideLoadingPage());
    }

    @JavascriptInterface
    public void showLoadingDialog() {
        post(c -> c.showLoadingDialog());
    }

    @JavascriptInterface
    public void hideLoadingDialog() {
        post(c -> c.hideLoadingDialog());
    }

    @JavascriptInterface
    public void setActionButtons(String actionButtons) {
        post(c -> c.setActionButtons(actionButtons));
    }

    @JavascriptInterface
    public void enablePullToRefresh(boolean enableRefresh) {
        post(c -> c.enablePullToRefresh(enableRefresh));
    }

    @JavascriptInterface
    public void pullToRefresh() {
        post(c -> c.pullToRefresh());
    }

    @JavascriptInterface
    public void onRefreshComplete() {
        post(c -> c.onRefreshComplete());
    }

    @JavascriptInterface
    public void updateTipStatus(int status) {
        post(c -> c.updateTipStatus(status));
    }

    @JavascriptInterface
    public void enableOnResumeOnPause(boolean callbackWhenResumAndPause) {
        post(c -> c.enableOnResumeOnPause(callbackWhenResumAndPause));
    }

    @JavascriptInterface
    public void enableOnBackPressed(boolean backPressEnabled) {
        post(c -> c.enableOnBackPressed(backPressEnabled));
    }

    @JavascriptInterface
    public void enableReloadWhenLogin(boolean whenLoginReloadPage) {
        post(c -> c.enableReloadWhenLogin(whenLoginReloadPage));
    }

    /**
     * Hands message to every open page through its onWebMessage(message).
     */
    @JavascriptInterface
    public void postWebMessage(String message) {
        // Posted straight from the calling thread, without going through post, so neither the main
        // handler nor the container is involved.
        EventBus.getDefault().post(new WebMessageEvent(message));
    }

    public void destroy() {
        // A null token removes every pending action of this handler, not only one given action.
        mainHandler.removeCallbacksAndMessages(null);
        container = null;
    }
}
