/*
 * First-run guide that pages through three fragments in a ViewPager. The first two pages are
 * AppGuideFragment at positions 0 and 1; the last is AppGuideFragment1 at position 2. The adapter
 * takes its page count from the guide image ids and its pages from the fragment list, so the two
 * lists must stay the same length.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.AppConstants;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.ui.fragment.AppGuideFragment;
import com.norvivel.lingyi.ui.fragment.AppGuideFragment1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppGuideActivity  extends BaseActivity {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    List<Integer> guideImageIds;
    List<Fragment> fragments;
    @Override protected int getLayoutId() {
        return R.layout.activity_app_guide;
    }

    @Override protected void initViews() {
        guideImageIds=new ArrayList<>();
        guideImageIds.clear();
        // Arrays.asList needs AppConstants.guideImages to be an Integer array for this addAll to
        // fit a List<Integer>.
        guideImageIds.addAll(Arrays.asList(AppConstants.guideImages));
        fragments=new ArrayList<>();
        fragments.add(AppGuideFragment.newInstance(0));
        fragments.add(AppGuideFragment.newInstance(1));
        fragments.add(AppGuideFragment1.newInstance(2));
        // The adapter is built with the child FragmentManager of this activity, and both lists are
        // handed over by reference, not copied.
        GuidePagerAdapter adapter=new GuidePagerAdapter(getSupportFragmentManager(),guideImageIds,fragments);
        mViewPager.setAdapter(adapter);
    }

    @Override protected void initData() {

    }

    /**
     * Pages come from fragmentList but their number from imageIds, so a longer image array makes
     * getItem throw IndexOutOfBoundsException and a shorter one hides the last pages.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter{

        List<Integer> imageIds;
        List<Fragment> fragmentList;
        public GuidePagerAdapter(FragmentManager fm,List<Integer> imageIds,List<Fragment> fragmentList) {
            super(fm);
            this.imageIds=imageIds;
            this.fragmentList=fragmentList;

        }

        @Override public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override public int getCount() {
            // With the three fragments above, this must be 3 for every page to show.
            return imageIds.size();
        }
    }
}
