/*
 * Static helpers only. hide uses GONE, so the hidden view also gives up its layout space.
 */
package com.obraren.overseas;

import android.view.View;

/**
 * Shows or hides a view that may already have been released (null).
 */
public final class ViewVisibility {

    private ViewVisibility() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
