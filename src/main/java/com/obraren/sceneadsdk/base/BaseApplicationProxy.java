/*
 * Static holder of the application context for the whole SDK; getContext returns null until init
 * is called, and a later init replaces the earlier application.
 */
package com.obraren.sceneadsdk.base;

import android.app.Application;
import android.content.Context;

/**
 * Gives SDK code that has no context of its own the application that SceneAdSdk.init received.
 */
public final class BaseApplicationProxy {
    private static Application sApplication;

    private BaseApplicationProxy() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
