// Stand-in for AppsFlyer's LinkGenerator: builds the OneLink URL from the one-link id, media source,
// channel and parameters on this device instead of asking AppsFlyer's servers.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {

    private final String mediaSource;
    private final String oneLinkId;
    private String channel;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String mediaSource, String oneLinkId) {
        this.mediaSource = mediaSource;
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * Answers the link, e.g. https://app.onelink.me/AbCd?pid=af_app_invites&af_channel=invite&inviteCode=X7,
     * or an error when no one-link id was set.
     */
    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (TextUtils.isEmpty(oneLinkId)) {
            listener.onResponseError("OneLink id is missing");
            return;
        }
        Uri.Builder builder = Uri.parse("https://app.onelink.me/").buildUpon().appendPath(oneLinkId)
                .appendQueryParameter("pid", mediaSource);
        if (channel != null) {
            builder.appendQueryParameter("af_channel", channel);
        }
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        listener.onResponse(builder.build().toString());
    }
}
