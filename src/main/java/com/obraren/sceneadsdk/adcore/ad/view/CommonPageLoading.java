/*
 * Loading view whose constructors inflate sceneadsdk_common_page_loading into the view itself; the
 * one-argument constructor passes null attributes on.
 */
package com.obraren.sceneadsdk.adcore.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.R;

/**
 * Full-page loading view shown while a page loads.
 */
public class CommonPageLoading extends FrameLayout {

    public CommonPageLoading(Context context) {
        this(context, null);
    }

    public CommonPageLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sceneadsdk_common_page_loading, this);
    }
}
