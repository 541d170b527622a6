/*
 * FragmentPagerAdapter that serves pages from a fragment list and builds a custom tab view for
 * each page from a parallel title list. getItem and getCount read only the fragments, while
 * getTabView reads titles by the same index. The titles list therefore needs at least as many
 * entries as there are fragments.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvivel.lingyi.R;

import java.util.List;

/**
 * 消息中心标签页的FragmentPagerAdapter
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * 保存标题name的list
     */
    private List<String> titles;

    /**
     * 存放fragment的list
     */
    private List<Fragment> fragments;

    /**
     * Used only to get a LayoutInflater for the tab views.
     */
    private Context context;

    public TabPagerAdapter(FragmentManager fm, List<String> titles,
                           List<Fragment> fragments, Context context) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the root's XML layout params are not applied until the tab
        // host attaches the view.
        View v = LayoutInflater.from(context).inflate(R.layout.item_infocenter_tablayout,
                null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab_header);
        // Takes the title at the same index as the page, so tab n is labelled titles[n].
        tv.setText(titles.get(position));
        TextView tabImg=(TextView)v.findViewById(R.id.tv_tab_img);

        return v;
    }
}
