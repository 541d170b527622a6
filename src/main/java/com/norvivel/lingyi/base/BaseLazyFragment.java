/*
 * Fragment base that defers lazyLoad until the page is both inflated and visible. Whichever comes
 * second, onCreateView or a true setUserVisibleHint, triggers the load. initViews and initData run
 * on every inflation, before any load.
 */
package com.norvivel.lingyi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseLazyFragment extends Fragment {
    protected boolean isViewCreated;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    // 页面可见且视图已建好时加载
    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews();
        initData();
        // Set before the visibility check so a later true hint also loads. It is cleared in
        // onDestroyView, so hints arriving while the view is gone do nothing.
        isViewCreated = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires each time the hint turns true while the view exists, so lazyLoad can run more than
        // once per view.
        if (isVisibleToUser && isViewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }
}
