/*
 * Supplies a ViewPager's pages from a caller-supplied map of position keys to fragments, with the
 * page count taken from the map's size. Every page is reported as changed, so calling
 * notifyDataSetChanged rebuilds all pages from the map.
 */
package com.welteria.app.ui.general.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Map;

public class MainFragmentAdapter extends FragmentStatePagerAdapter {
    private Map<Integer, Fragment> mFragments;

    public MainFragmentAdapter(FragmentManager fm, Map<Integer, Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A missing entry at key 2 is replaced by the fragment stored at key 3. For example, with
        // keys 0, 1 and 3 the count is 3, and position 2 shows key 3's fragment.
        if (position == 2 && mFragments.get(position) == null)
            position = 3;
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
