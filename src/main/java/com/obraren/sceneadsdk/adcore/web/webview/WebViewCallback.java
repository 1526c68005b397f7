/*
 * Receives load progress, title, URL changes and page-finished events from a web page.
 */
package com.obraren.sceneadsdk.adcore.web.webview;

/**
 * Web页面回调
 */
public interface WebViewCallback {

    /**加载进度*/
    void onProgressChanged(int newProgress);

    void onTitleReceived(String title);

    void onUrlChanged(String url);

    void onPageFinished();

}
