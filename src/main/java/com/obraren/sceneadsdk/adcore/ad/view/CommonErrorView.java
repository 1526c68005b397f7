/*
 * Error view that inflates its layout into itself when built. Callers attach the retry action
 * through the sceneadsdk_retry_button in that layout.
 */
package com.obraren.sceneadsdk.adcore.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.R;

/**
 * Error view with a retry button.
 */
public class CommonErrorView extends FrameLayout {

    public CommonErrorView(Context context) {
        this(context, null);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sceneadsdk_common_error_view, this);
    }

    /**
     * A null listener removes the current one.
     */
    public void setRefrshBtClickListner(View.OnClickListener listener) {
        // The button is looked up on each call, so the layout must contain that id.
        findViewById(R.id.sceneadsdk_retry_button).setOnClickListener(listener);
    }
}
