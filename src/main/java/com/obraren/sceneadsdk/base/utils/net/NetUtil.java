/*
 * Both methods return the helper's answer unchanged and add no checks of their own.
 */
package com.obraren.sceneadsdk.base.utils.net;

import android.content.Context;

import com.unity3d.player.utils.ObraRenUnityHelper;

/**
 * The network checks the bridge holds, for the SDK's own use.
 */
public class NetUtil {

    public static boolean isWifiProxy(Context context) {
        return ObraRenUnityHelper.isWifiProxy(context);
    }

    public static boolean isDeviceInVPN() {
        return ObraRenUnityHelper.isVpnConnected();
    }
}
