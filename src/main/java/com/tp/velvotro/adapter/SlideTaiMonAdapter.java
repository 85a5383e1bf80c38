/*
 * Feeds a tabbed pager with one TaiMonFragment per page, created from the page index, and takes
 * tab titles from titleTab. The page count is read from the static AcSlideChangeObject.numTab, the
 * same field that SlideChangeObjectAdapter writes. The adapter constructed last sets the count for
 * both.
 */
package com.tp.velvotro.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tp.velvotro.activitys.AcSlideChangeObject;
import com.tp.velvotro.fragment.TaiMonFragment;

import java.util.List;

public class SlideTaiMonAdapter extends FragmentStatePagerAdapter {
    private static int NUM_ITEMS = 1;
    private final Context context;
    List<String> titleTab;

    public SlideTaiMonAdapter(FragmentManager fragmentManager, Context context, int numTab, List<String> titleTab) {
        super(fragmentManager);
        AcSlideChangeObject.numTab = numTab;
        this.context = context;
        this.titleTab = titleTab;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        // Any later write to the static numTab changes this count without a notify call.
        return AcSlideChangeObject.numTab;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        return TaiMonFragment.newInstance(position);
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // titleTab must hold at least getCount() entries, or List.get throws for the higher
        // positions.
        return titleTab.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base class is printed to standard output instead of
            // propagating.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager gets no saved fragment state to restore.
        return null;
    }

}
