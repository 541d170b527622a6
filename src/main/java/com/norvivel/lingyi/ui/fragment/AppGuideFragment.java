/*
 * Shows one full-screen guide image chosen by a page index. newInstance puts the index into the
 * arguments bundle and onCreate reads it back. onCreateView then inflates the layout, binds
 * imgView and sets its background from AppConstants.guideImages at that index.
 */
package com.norvivel.lingyi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.AppConstants;

public class AppGuideFragment extends Fragment {

    /**
     * The page travels through arguments rather than a field, so onCreate can read it from
     * getArguments each time the fragment is created.
     */
    public static AppGuideFragment newInstance(int page){
        AppGuideFragment fragment = new AppGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page",page);
        fragment.setArguments(bundle);

        return fragment;
    }

    @BindView(R.id.imgView)
    ImageView imgView;
    int page = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rejects instances created without newInstance; a bundle without the "page" key would
        // only give 0.
        if (getArguments()==null)
            throw new IllegalArgumentException("Has no arguments founded~");
        page = getArguments().getInt("page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_guide_item_layout,container,false);
        ButterKnife.bind(this,view);
        applyBackground(view);
        return view;
    }

    private  void applyBackground(View view){
        // page must be a valid index into guideImages or this throws
        // ArrayIndexOutOfBoundsException; for example, page 2 needs at least three images. It runs
        // after ButterKnife.bind, which sets imgView.
        imgView.setBackgroundResource(AppConstants.guideImages[page]);
    }

}
