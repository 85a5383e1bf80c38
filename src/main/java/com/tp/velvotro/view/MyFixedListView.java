/*
 * Overrides only the height measurement of a ListView; all three constructors pass straight to the
 * superclass.
 */
package com.tp.velvotro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// ListView hien het cac dong, dung duoc ben trong ScrollView
public class MyFixedListView extends ListView {

    public MyFixedListView(Context context) {
        super(context);
    }

    public MyFixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFixedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets the list report the full height of its rows.
        // Shifting right by two keeps the size within the 30 bits a MeasureSpec reserves for it,
        // because the top two bits carry the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
