/*
 * Hosts a SceneSdkWebView in a fragment and passes it the URL, lifecycle changes and back presses.
 * newInstance stores the URL. initView finds the web view and registers a back callback, and
 * initData loads the URL into that view, so loading depends on initView having set it. Pause and
 * resume follow both the fragment lifecycle and the visibility hint. onDestroy destroys the view
 * and removes the callback.
 */
package com.obraren.sceneadsdk.adcore.web.webview;

import androidx.activity.OnBackPressedCallback;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.base.views.base.BaseFragment;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class SceneWebFragment extends BaseFragment {
    private String url;
    private SceneSdkWebView webView;

    private OnBackPressedCallback backPressedCallback;

    public static SceneWebFragment newInstance(String url) {
        SceneWebFragment fragment = new SceneWebFragment();
        fragment.setUrl(url);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sceneadsdk_sign_fuli_fragment;
    }

    @Override
    protected void initData() {
        if (webView != null) {
            webView.initWebViewInterface();
            webView.loadWebUrl(url, true);
        }
    }

    @Override
    protected void initView() {
        webView = (SceneSdkWebView) findViewById(R.id.sign_fuli_webview);

        // Removing the earlier callback keeps repeated initView calls from stacking several
        // handlers on the dispatcher.
        if (backPressedCallback != null) {
            backPressedCallback.remove();
        }
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A press that the page does not take goes on to the activity, which closes.
                if (!onBackPressed()) {
                    // Disabling the callback before re-dispatching keeps the dispatcher from
                    // calling it again in a loop, and re-enabling it keeps it in place for later
                    // presses.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        // With this fragment as lifecycle owner, the dispatcher removes the callback on destroy.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public boolean onBackPressed() {
        LogUtils.logi(null, "SceneWebFragment onBackPressed");
        if (webView != null) {
            return webView.onBackPress();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            // Nulling the field makes later calls such as setUserVisibleHint or onPause skip the
            // destroyed view.
            webView = null;
        }

        if (backPressedCallback != null) {
            backPressedCallback.remove();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment whose hint says it is hidden stays paused on resume.
        if (getUserVisibleHint()) {
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before mIsInitData is true, or before the view exists,
        // leave the page untouched.
        if (mIsInitData && webView != null) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }
}
