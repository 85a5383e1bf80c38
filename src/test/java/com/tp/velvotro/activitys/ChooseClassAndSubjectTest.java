/*
 * Robolectric checks of the two screens a new user goes through: the class grid, then the tabbed
 * subject lists. Each test starts the replacement API server through the TestApi rule and builds
 * the activity with setup. It then waits with TestApi.settle until the server's answers have
 * filled the list. Finally it clicks one item and reads what the click left behind: shared
 * preferences, the quick-search table and the next started intent.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.Helper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChooseClassAndSubjectTest {
    @Rule
    public TestApi api = new TestApi();

    @Test
    public void pickingAClassStoresItSubscribesItsTopicAndOpensTheSubjects() throws Exception {
        // the server's config time; the last assert expects the app to have copied this exact
        // value into its preferences under the last-config-time key
        api.server.setCfgTime(1800000000L);
        ChangeClassActivity activity = Robolectric.buildActivity(ChangeClassActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gr_class);
        // the grid is filled from the server in the background, so the test waits (5 s at most)
        // until its three class cells exist
        TestApi.settle(() -> grid.getChildCount() == 3);
        assertEquals("Lớp 11", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_title_class)).getText().toString());

        // position 1 is the second cell, which the assert above showed reads "Lớp 11"; the stored
        // values 11 and lop_11 are expected from it
        grid.performItemClick(null, 1, 1);

        assertEquals("Lớp 11", AppConfig.getSPStringValue(activity, Constants.strTitleClass));
        assertEquals("11", AppConfig.getSPStringValue(activity, Constants.strNumberClass));
        assertEquals("lop_11", AppConfig.getSPStringValue(activity, Helper.CURRENT_TOPIC_KEY));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcSlideChangeObject.class.getName(), next.getComponent().getClassName());
        assertEquals(1800000000L, activity.getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getLong(AppConfig.SP_KEY_LAST_CONFIG_TIME, 0));
    }

    @Test
    public void pickingASubjectStoresItFillsQuickSearchAndCloses() throws Exception {
        // the class is stored before the screen is built; the expected title below, "Lớp 10 - SBT
        // Toán 10", starts with this class title
        AppConfig.setSPStringValue(RuntimeEnvironment.getApplication(), Constants.strNumberClass, "10");
        AppConfig.setSPStringValue(RuntimeEnvironment.getApplication(), Constants.strTitleClass, "Lớp 10");
        AcSlideChangeObject activity = Robolectric.buildActivity(AcSlideChangeObject.class).setup().get();
        // the sbt list exists only once the second tab's fragment has made its view, so null is
        // checked before its three rows are awaited
        TestApi.settle(() -> sbtList(activity) != null && sbtList(activity).getChildCount() == 3);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount());
        RecyclerView list = sbtList(activity);

        // "SBT Tiếng Anh 10" has str_link "1": its redirect link opens outside, the screen stays
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://sachbaitap.study.example/tieng-anh-10.html", link.getDataString());
        assertFalse(activity.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(activity);
        // finishing the screen and recording the subject in the quick-search table happen after
        // background work, so both are awaited before being asserted
        TestApi.settle(() -> activity.isFinishing() && db.checkInsertListSearch("103", "sbt"));
        assertTrue(activity.isFinishing());
        assertTrue(db.checkInsertListSearch("103", "sbt"));
        assertEquals("103", AppConfig.getSPStringValue(activity, Constants.strItemId));
        assertEquals("sbt", AppConfig.getSPStringValue(activity, Constants.strXbookType));
        assertEquals("1", AppConfig.getSPStringValue(activity, Constants.strItemType));
        assertEquals("1", AppConfig.getSPStringValue(activity, Constants.pageObject));
        assertEquals("Lớp 10 - SBT Toán 10", AppConfig.getSPStringValue(activity, Constants.strTitleObject));
    }

    // the subject list of the second tab (book type "sbt")
    private static RecyclerView sbtList(AcSlideChangeObject activity) {
        // each tab fragment carries its tab index as the "position" argument; index 1 is the
        // second tab, and a fragment whose view is not made yet is passed over, so the caller gets
        // null
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == 1 && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rv_chon_mon);
            }
        }
        return null;
    }
}
