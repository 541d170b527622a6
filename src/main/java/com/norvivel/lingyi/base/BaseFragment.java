/*
 * Fragment base that keeps the root view so subclasses can look up its children. It runs initViews
 * once the host Activity has been created.
 */
package com.norvivel.lingyi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract void initViews();

    // 保存根视图，供 findView 查找
    protected View bindView(View view) {
        rootView = view;
        return rootView;
    }

    protected View findView(int id) {
        // Throws if bindView was not called first, because rootView is still null.
        return rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
}
