/*
 * Routes page file-chooser requests, both the old openFileChooser form and onShowFileChooser, to
 * one FileChooserCallback given at construction. The caller then picks the files and answers the
 * WebView's ValueCallback.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that hands the page's file chooser requests to a FileChooserCallback.
 */
public class SceneWebChromeClient extends WebChromeClient {
    private final FileChooserCallback fileChooserCallback;

    public SceneWebChromeClient(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    /**
     * Called by WebViews before Android 5.0, which have no onShowFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is not passed on; only the callback and the accepted type reach the
        // FileChooserCallback.
        fileChooserCallback.openFileChooserCallBack(uploadMsg, acceptType);
    }

    /**
     * The callback now owns filePathCallback and must answer it, with null when nothing was chosen.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        fileChooserCallback.showFileChooserCallBack(filePathCallback);
        // Returning true tells the WebView that filePathCallback will be answered, so no default
        // chooser opens.
        return true;
    }

    public interface FileChooserCallback {

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }
}
