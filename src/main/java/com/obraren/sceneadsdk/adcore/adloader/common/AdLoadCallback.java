/*
 * Single-method callback that reports whether an ad load succeeded, plus a message.
 */
package com.obraren.sceneadsdk.adcore.adloader.common;

public interface AdLoadCallback {

    void onResult(boolean isLoadSuccess, String msg);

}
