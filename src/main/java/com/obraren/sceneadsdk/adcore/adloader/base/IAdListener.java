/*
 * Each ad loader raises these as its SDK reports events. adDidLoad passes the loader itself, on
 * which the receiver can call isReady and showAd.
 */
package com.obraren.sceneadsdk.adcore.adloader.base;

/**
 * Events of one ad loader, from load to close.
 */
public interface IAdListener {

    void adDidLoad(BaseAdLoader baseAdLoader);

    void adDidFail(int errorCode, String errorMessage);

    void adOpened();

    void adShowSucceeded();

    void adShowFailed(int errorCode, String errorMessage);

    void adClosed();

    void adClicked();

    void adVideoStart();

    void adVideoEnd();

    void adRewarded();
}
