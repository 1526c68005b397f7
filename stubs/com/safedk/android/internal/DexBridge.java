// Stand-in for SafeDK's DexBridge: the hook that the application calls on start does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
    }
}
