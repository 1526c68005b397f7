/*
 * Opens one URL in a SceneWebFragment that fills the activity's content view. start passes the URL
 * in an intent extra, and onCreate reads it back to build the fragment.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obraren.sceneadsdk.adcore.web.webview.SceneWebFragment;

/**
 * Shows one web page, such as the withdraw page, in a SceneWebFragment.
 */
public class SceneWebActivity extends FragmentActivity {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SceneWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment keeps its URL only in memory, so a new one also replaces a restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SceneWebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL)))
                .commit();
    }
}
