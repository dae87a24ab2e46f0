/*
 * Supplies the two pages of the reward pager and their titles, and gives each page the same family
 * id and role through its constructor.
 */
package com.mitetro.hca.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mitetro.hca.R;
import com.mitetro.hca.fragment.RewardTab1Fragment;
import com.mitetro.hca.fragment.RewardTab2Fragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class RewardSectionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position, so its order must match the cases in getItem and its length the
     * count of 2.
     */
    @StringRes private static final int[] TAB_TITLES = new int[]{R.string.tab_parent_reward,
            R.string.tab_parent_redeemed_reward};

    private final Context mContext;
    private final String family_id;
    private final String userRole;

    public RewardSectionPagerAdapter( Context context, FragmentManager fm, String userRole, String family_id ) {
        super(fm);
        mContext = context;
        this.userRole = userRole;
        this.family_id = family_id;
    }

    @Override
    public Fragment getItem( int position ) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                return new RewardTab1Fragment(family_id, userRole);
            case 1:
                return new RewardTab2Fragment(family_id, userRole);
            default:
                // Not reached while getCount returns 2, since the pager asks only for positions 0
                // and 1.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle( int position ) {
        // Looks up the title's string resource by position; a position outside 0 to 1 would run
        // past the end of TAB_TITLES.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
