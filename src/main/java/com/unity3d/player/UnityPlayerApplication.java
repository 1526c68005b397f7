/*
 * Enables multidex before anything else runs, then, on creation, stores itself in a static field
 * and starts SceneAdSdk with settings read from the app's resources. GetApplication hands that
 * stored instance to static helpers and returns null until onCreate has run.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

public class UnityPlayerApplication extends Application {

    private static Application sApplication;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files are loadable before onCreate
        // touches any class inside them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/unity3d/player/UnityPlayerApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Stored before the SDK starts; the login reply path reads it back through GetApplication.
        sApplication = this;
        // netMode is 0 when the isDebug boolean resource is true and 1 otherwise, while SDK
        // logging follows the separate isOpenLog flag.
        SceneAdSdk.init(this, SceneAdParams.builder()
                .isDebug(getResources().getBoolean(R.bool.isOpenLog))
                .netMode(getResources().getBoolean(R.bool.isDebug) ? 0 : 1)
                .prdid(getString(R.string.prdid))
                .channel(getString(R.string.channel))
                .enableInnerTrack(getResources().getBoolean(R.bool.enableInnerTrack))
                .ironSourceAppKey(getString(R.string.is_AppKey))
                .adSource(BaseAdLoader.SceneAdSdkAdSource.ApplovinMax)
                .ascribeKey(getString(R.string.ascribeKey))
                .appName(getString(R.string.app_name))
                .needRequestIMEI(true)
                .customHost(getString(R.string.host))
                .listenUsageTimeActivityFullName(UnityPlayerActivity.class.getCanonicalName())
                .build());
    }

    public static Application GetApplication(){
        return sApplication;
    }
}
