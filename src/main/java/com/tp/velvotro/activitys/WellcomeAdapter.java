/*
 * Supplies the pages of a welcome pager. Each position becomes a WellcomeFragment showing the
 * image at that index, and the count defaults to the four images.
 */
package com.tp.velvotro.activitys;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tp.velvotro.R;
import com.tp.velvotro.fragment.WellcomeFragment;

class WellcomeAdapter extends FragmentPagerAdapter {
    protected static final int[] ICONS = new int[]{
            R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow
    };
    private int[] Images = {R.drawable.manual_1, R.drawable.manual_3, R.drawable.manual_5, R.drawable.banner_wellcome};
    private int mCount = Images.length;

    public WellcomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new WellcomeFragment(Images[position]);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public int getIconResId(int index) {
        // The index wraps with modulo, so any non-negative index maps to one of the four icons,
        // which are all the same arrow drawable.
        return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored, and the previous count is kept.
        if (count > 0 && count <= 10) {
            mCount = count;
        }
    }
}
