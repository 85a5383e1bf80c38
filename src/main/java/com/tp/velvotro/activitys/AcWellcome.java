/*
 * Runs an intro pager with a worm-dots indicator and treats page index 3 as the last page. The
 * scroll listener reads the pager's current item to decide two things: whether the next arrow or
 * the finish text is shown, and which title is shown or hidden. A click on the arrow moves one
 * page forward. A click on finish or exit opens MainActivity with a slide animation and closes the
 * intro; an exit before the last page also records the page index as a tracked screen view.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.tp.velvotro.MainActivity;
import com.tp.velvotro.R;
import com.tp.velvotro.ultils.ApplicationController;

public class AcWellcome extends FragmentActivity implements View.OnClickListener{
    WellcomeAdapter mAdapter;
    ViewPager mPager;
    TextView tvFinish, tvTitleWellcome, tvExit;
    ImageView imNextPage;
    WormDotsIndicator mIndicator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_wellcome);
        mAdapter = new WellcomeAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        imNextPage = findViewById(R.id.im_next_page);
        imNextPage.setOnClickListener(this);
        tvExit = findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(this);
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);

        tvTitleWellcome = findViewById(R.id.tv_title_wellcome);

        mIndicator = findViewById(R.id.indicator);

        mIndicator.setViewPager(mPager);

        // The views are refreshed in onPageScrolled, on every scroll callback, and are driven by
        // getCurrentItem rather than the position argument; onPageSelected and
        // onPageScrollStateChanged do nothing.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Index 3 shows the finish text in place of the next arrow; every other index
                // shows the arrow.
                if (mPager.getCurrentItem() == 3){
                    tvFinish.setVisibility(View.VISIBLE);
                    imNextPage.setVisibility(View.GONE);
                }else {
                    tvFinish.setVisibility(View.GONE);
                    imNextPage.setVisibility(View.VISIBLE);
                }

                // Indices 0 to 2 show their own title text and index 3 hides the title; any other
                // index leaves the title as it was.
                switch (mPager.getCurrentItem()){
                    case 0:
                        tvTitleWellcome.setVisibility(View.VISIBLE);
                        tvTitleWellcome.setText("Chọn môn, lớp");
                    break;

                    case 1:
                        tvTitleWellcome.setVisibility(View.VISIBLE);
                        tvTitleWellcome.setText("Tìm kiếm nhanh");
                        break;

                    case 2:
                        tvTitleWellcome.setVisibility(View.VISIBLE);
                        tvTitleWellcome.setText("Lưu bài viết");
                        break;

                    case 3:
                        tvTitleWellcome.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_next_page:
                // getItem(+1) is the current index plus one, for example 2 becomes 3; ViewPager
                // clamps an index past the last page.
                mPager.setCurrentItem(getItem(+1), true);
                // setCurrentItem updates the current item at once, so the finish text appears
                // right away instead of waiting for the next scroll callback.
                if (mPager.getCurrentItem() == 3){
                    tvFinish.setVisibility(View.VISIBLE);
                    imNextPage.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_finish:
                startActivity(new Intent(AcWellcome.this, MainActivity.class));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
                break;
            case R.id.tv_exit:

                // Only exits before index 3 are tracked, with the index appended to the tracked
                // text; for example, skipping on page 1 logs text ending in "1".
                if (mPager.getCurrentItem() < 3){
                    ApplicationController.getInstance().trackScreenView("Đã bỏ qua hướng dẫn ở trang " + mPager.getCurrentItem());
                }
                // finish removes the intro from the back stack, so Back in MainActivity does not
                // return to it.
                startActivity(new Intent(AcWellcome.this, MainActivity.class));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();

                break;
        }
    }
    /**
     * Returns the index i pages away from the current one, with no bounds check; setCurrentItem
     * does the clamping.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }
}
