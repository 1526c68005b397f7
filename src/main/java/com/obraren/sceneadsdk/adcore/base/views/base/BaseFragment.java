/*
 * Lazy-loading fragment base: subclasses give a layout and two hooks. initDataWhenVisible is
 * called from both onResume and setUserVisibleHint, because either can come last; for example, a
 * ViewPager page is resumed while hidden and made visible later.
 */
package com.obraren.sceneadsdk.adcore.base.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates getLayoutId(), sets up its views in initView() and loads its data in
 * initData() once, the first time the fragment is visible with its view created.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    /**
     * True once initData() has run for the current view.
     */
    protected boolean mIsInitData;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initDataWhenVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initDataWhenVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view created again loads its data again.
        mRootView = null;
        mIsInitData = false;
    }

    private void initDataWhenVisible() {
        // Loads only once the view exists and the fragment is both resumed and visible. The flag
        // is set before initData, so a call made during initData cannot load a second time.
        if (!mIsInitData && mRootView != null && isResumed() && getUserVisibleHint()) {
            mIsInitData = true;
            initData();
        }
    }

    protected View findViewById(int id) {
        // Valid only between onCreateView and onDestroyView, since mRootView is null outside that
        // span.
        return mRootView.findViewById(id);
    }

    /**
     * True when the fragment handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }
}
