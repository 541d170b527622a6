/*
 * Shows one guide page as a full image: newInstance stores the page index in the fragment
 * arguments, and onCreateView inflates the last-page layout, binds its views and uses that index
 * to pick the background from AppConstants.guideImages.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.AppConstants;
import com.norvivel.lingyi.ui.MainActivity;

/**
 * 引导页最后一页，点击进入主页
 */
public class AppGuideFragment1 extends Fragment {

    /**
     * Build the fragment through this factory: onCreateView reads the "page" argument, and a
     * fragment created any other way has no arguments to read.
     */
    public static AppGuideFragment1 newInstance(int page) {
        AppGuideFragment1 fragment = new AppGuideFragment1();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.imgView)
    ImageView imgView;
    @BindView(R.id.rl_use)
    RelativeLayout rlUse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_last, container, false);
        ButterKnife.bind(this, view);
        // The page must be a valid index into guideImages, so page 2 shows guideImages[2] and an
        // index past the array's end throws.
        imgView.setBackgroundResource(AppConstants.guideImages[getArguments().getInt("page")]);
        return view;
    }

    public void onClick() {
        // 是否看过引导页由 MainActivity 记下（isFirstIn）
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }
}
