/*
 * Sets a GridView's layout height to a fixed value derived from DetailLessonActivity.numRowBanner.
 * It first measures some of the adapter's views, reusing one view across iterations, and returns
 * early when no adapter is set.
 */
package com.tp.velvotro.ultils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tp.velvotro.activitys.DetailLessonActivity;

public class FixHeightGridview {

    public static void setListViewHeightBasedOnChildren(GridView mListView) {

        ListAdapter mAdapter = mListView.getAdapter();

        // Cac truong hop dac biet
        if (mAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int width = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        // This is integer division: 17 items measure 2 views, and fewer than 8 items measure none.
        int rows = mAdapter.getCount() / 8;
        View item = null;

        for (int i = 0; i < rows; i++) {
            // Passing the previous item back as the convert view lets the adapter reuse it.
            item = mAdapter.getView(i, item, mListView);
            if (i == 0) {
                item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + mListView.getHeight() * (mAdapter.getCount() - 1);
        // This is the height that gets applied: 3 rows give 3 × 223 = 669 pixels.
        params.height = DetailLessonActivity.numRowBanner * 223;
        mListView.setLayoutParams(params);
    }
}
