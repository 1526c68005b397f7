// Stand-in for AppLovin's AppLovinSdk (the AppLovin SDK is not served here): prints what it is asked;
// initializeSdk reports a finished initialization to its listener.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        System.out.println("AppLovinSdk setMediationProvider " + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        System.out.println("AppLovinSdk initializeSdk");
        // The listener is called at once, inside this call, whereas AppLovin calls it later, once
        // initialization completes.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public void showMediationDebugger() {
        System.out.println("AppLovinSdk showMediationDebugger");
    }
}
