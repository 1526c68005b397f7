// Stand-in for AppsFlyer's ShareInviteHelper: starts invite links from the one-link id set on
// AppsFlyerLib and logs invites as "af_invite" events.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class ShareInviteHelper {

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator("af_app_invites", AppsFlyerLib.getInstance().getAppInviteOneLink());
    }

    public static void logInvite(Context context, String channel, Map<String, String> additionalParameters) {
        Map<String, Object> eventValues = new HashMap<>();
        if (additionalParameters != null) {
            eventValues.putAll(additionalParameters);
        }
        eventValues.put("af_channel", channel);
        AppsFlyerLib.getInstance().logEvent(context, "af_invite", eventValues);
    }
}
