/*
 * Serves a fixed list of tab fragments to a pager; a position indexes that list directly. A page
 * title comes from UserHomeTabFragment.getTabTitle, and other fragments get an empty title.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;

import java.util.List;

/**
 * The home page's tab pages (all devices, rooms, groups); each tab's title comes from its page.
 */
public class UserHomeTabAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public UserHomeTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages; getItem and getPageTitle use the list without a check and
        // are only asked for positions below this count.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof UserHomeTabFragment) {
            return ((UserHomeTabFragment) fragment).getTabTitle();
        }
        // Fragments of any other type show an empty title.
        return "";
    }
}
