/*
 * Reads an installed package's version code from the package manager.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionCode of an installed package, or -1 when the package is not installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package data; versionCode is the int form of the version.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
