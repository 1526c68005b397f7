/*
 * Base for controllers that each reach one server service: a subclass supplies the service name,
 * getUrl joins it with the host, and requestBuilder starts a NetRequest bound to the stored
 * context.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * Base of the service controllers: each names its service, and its URLs are host + service + path.
 */
public abstract class BaseNetController {
    protected final Context mContext;

    protected BaseNetController(Context context) {
        mContext = context;
    }

    protected abstract String getFunName();

    protected String getUrl(String path) {
        // The host is read from the SDK params on every call, so a changed custom host applies to
        // later URLs; no separators are added.
        return NetSeverUtils.getUrl(SceneAdSdk.getParams().getCustomHost(), getFunName(), path);
    }

    protected NetRequest.Builder requestBuilder() {
        return new NetRequest.Builder(mContext);
    }
}
