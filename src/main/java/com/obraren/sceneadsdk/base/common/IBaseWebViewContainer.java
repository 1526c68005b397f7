/*
 * Contract that a page host implements; WebAppInterface forwards every method here except
 * getActivity, always on the main thread, so implementations may touch views directly.
 */
package com.obraren.sceneadsdk.base.common;

import android.app.Activity;

/**
 * What a web page may ask of the view that holds it; WebAppInterface hands the page's calls here.
 */
public interface IBaseWebViewContainer {

    void reload();

    void close();

    Activity getActivity();

    void showLoadingPage();

    void hideLoadingPage();

    void showLoadingDialog();

    void hideLoadingDialog();

    /**
     * Gets the page's string unparsed; reading its format is left to the implementation.
     */
    void setActionButtons(String actionButtons);

    void enablePullToRefresh(boolean enableRefresh);

    void pullToRefresh();

    void onRefreshComplete();

    void updateTipStatus(int status);

    void enableOnResumeOnPause(boolean callbackWhenResumAndPause);

    void enableOnBackPressed(boolean backPressEnabled);

    void enableReloadWhenLogin(boolean whenLoginReloadPage);
}
