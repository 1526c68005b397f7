// Stand-in for AppsFlyer's AppsFlyerLib (the AppsFlyer Android SDK is not served here): logs events
// by printing them and keeps the invite one-link id for the share stand-ins.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String appInviteOneLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer logEvent " + eventName + " " + eventValues);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    /**
     * Read by ShareInviteHelper when it starts an invite link.
     */
    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }
}
