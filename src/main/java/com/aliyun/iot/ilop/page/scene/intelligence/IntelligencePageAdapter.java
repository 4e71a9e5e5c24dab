/*
 * Supplies the scenes tab's pager with its fragments and their titles by position.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The scenes tab's pages (manual scenes, automations) with their titles.
 */
public class IntelligencePageAdapter extends FragmentPagerAdapter {
    /**
     * Read by index together with titles. getCount uses this list's size, so titles needs at least
     * as many entries.
     */
    private final List<Fragment> fragments;
    private final CharSequence[] titles;

    public IntelligencePageAdapter(FragmentManager fm, List<Fragment> fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
