/*
 * Feeds a ViewPager with a caller-supplied list of CenterListFrag pages and titles each page from
 * the advertising-type entry at the same index. Both lists are stored as given, so they must stay
 * parallel: page n shows fragments[n] and is labelled advTypes[n].getName().
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvivel.lingyi.model.AdvTypeEntity;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.ui.fragment.CenterListFrag;

import java.util.List;

public class CenterPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<CenterListFrag> fragments;
    private List<AdvTypeEntity.AdvTypeData> advTypes;

    public CenterPagerAdapter(Context context, FragmentManager fm,
                              List<CenterListFrag> fragments,
                              List<AdvTypeEntity.AdvTypeData> advTypes) {
        super(fm);
        this.context = context;
        this.advTypes = advTypes;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the pager asks for the count often, so this line can
        // fire many times for one screen.
        Logger.info("fragment长度"+fragments.size());
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads advTypes by the page index, so advTypes needs at least as many entries as
        // fragments or this throws IndexOutOfBoundsException.
        return advTypes.get(position).getName();
    }
}
