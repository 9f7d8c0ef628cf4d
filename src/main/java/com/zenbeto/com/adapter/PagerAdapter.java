/*
 * Feeds a list of PagerFragment pages to a ViewPager through FragmentPagerAdapter, treating a null
 * list as no pages. Tab titles come from titles only when its size equals the page count;
 * otherwise, and also for null titles, the default page title is used.
 */
package com.zenbeto.com.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldenix.mxrbapw.com.common.PagerFragment;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PagerFragment> fragments;
    private ArrayList<String> titles;

    public PagerAdapter(FragmentManager fm, ArrayList<PagerFragment> fragments, ArrayList<String> titles) {
        super(fm);
        // The caller's list is stored, not copied, so changes to it must be followed by
        // notifyDataSetChanged.
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
