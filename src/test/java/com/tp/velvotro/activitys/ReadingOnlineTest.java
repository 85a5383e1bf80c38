/*
 * Drives the reading and search screens end to end against the local API server from the TestApi
 * rule, and checks what they show and which screen they open next. A @Before step stores
 * preferences as though the subject with item id 101 and book type sgk had been chosen. openEvent
 * and search build activities from real intents and wait for their background requests to be
 * answered. fillQuickSearch copies the server's article list into the quick-search table under
 * that same subject, so it must run before a quick-search box is used.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Filter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.adapter.QuickSearchAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.DelayAutoCompleteTextView;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReadingOnlineTest {
    /**
     * A fresh rule per test; several tests stop its server first to force the network-failure
     * paths.
     */
    @Rule
    public TestApi api = new TestApi();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseToan10() {
        // Item id 101 and book type sgk must match the key that fillQuickSearch stores rows under,
        // or the quick search finds nothing.
        AppConfig.setSPStringValue(app, Constants.strItemId, "101");
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sgk");
        AppConfig.setSPStringValue(app, Constants.strItemType, "1");
        AppConfig.setSPStringValue(app, Constants.strTitleObject, "Lớp 10 - Toán 10");
    }

    @Test
    public void eventShowsItsSubEventsAndArticlesAndOpensThem() throws Exception {
        EventActivityRecycler activity = openEvent("1001", false);
        RecyclerView list = activity.findViewById(R.id.recycleview);

        assertEquals("Toán 10", ((TextView) activity.findViewById(R.id.tv_name_event)).getText().toString());
        // Rows come back in adapter order: position 0 is the event header, 1 and 2 are sub-events
        // and 4 is an article; position 3 is not checked.
        assertEquals("Chương 1. Mệnh đề - Tập hợp", text(list, 0, R.id.title_tag2));
        assertEquals("* Bài 1. Mệnh đề", text(list, 1, R.id.tv_event_two));
        assertEquals("* Bài 2. Tập hợp", text(list, 2, R.id.tv_event_two));
        assertEquals("Lý thuyết mệnh đề và tập hợp", text(list, 4, R.id.title_tag));

        // Tapping an article row starts DetailLessonActivity and passes the article's id as an
        // extra.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rl_intro).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("50011", article.getStringExtra("articleId"));

        // Tapping a sub-event stores its id as the home item id, finishes this screen and starts a
        // new EventActivityRecycler for that id.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_rcv).performClick();
        assertEquals("1002", AppConfig.getSPStringValue(activity, Constants.strItemIdHome));
        assertTrue(activity.isFinishing());
        assertEquals(EventActivityRecycler.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventOfAnotherSubjectOffersToSwitchWhenChangeable() throws Exception {
        // Item id 102 differs from the subject of event 1001, so with changableCate true the
        // screen asks whether to switch.
        AppConfig.setSPStringValue(app, Constants.strItemId, "102");
        openEvent("1001", true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn có muốn đổi môn học hiện tại sang Toán 10", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the preferences are written before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101", AppConfig.getSPStringValue(app, Constants.strItemId));
        // The title stored here is the event's name, replacing the longer title set in setup.
        assertEquals("Toán 10", AppConfig.getSPStringValue(app, Constants.strTitleObject));
    }

    @Test
    public void eventOffersARetryWhenItsRequestFails() throws Exception {
        // With no intent extra, the screen takes its event id from strItemIdHome; the server is
        // already down when the request is sent.
        api.server.stop();
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "1001");
        EventActivityRecycler activity = Robolectric.buildActivity(EventActivityRecycler.class).setup().get();
        View retry = activity.findViewById(R.id.tv_noconect);
        // Retry shows once the failed request comes back; the spinner must be hidden by then.
        TestApi.settle(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void quickSearchSuggestsMatchingArticlesWithoutAccentsAndOpensThePickedOne() throws Exception {
        // Fills the local table first, because the suggestions are read from it.
        fillQuickSearch();
        EventActivityRecycler event = openEvent("1001", false);
        event.findViewById(R.id.img_search).performClick();
        // The search-box icon must be clicked before the box is used.
        assertPicksBai2Trang13(event, event.findViewById(R.id.ed_search_event));

        // SearchActivity's own box must give the same single suggestion for the same typed text.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("key_search", "mệnh đề");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertPicksBai2Trang13(search, search.findViewById(R.id.ed_search));
    }

    @Test
    public void aNewQuickSearchPassLeavesTheLastPassResultsWhole() throws Exception {
        fillQuickSearch();
        // The adapter starts with an empty list, so any match here can only come from the rows
        // that fillQuickSearch stored.
        Filter filter = new QuickSearchAdapter(app, R.layout.activity_search, R.id.tv_quick_search, new ArrayList<Search>()).getFilter();
        // performFiltering is protected; calling it by reflection runs one filtering pass on this
        // thread, with no publish step.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        Object first = performFiltering.invoke(filter, "bài 2 trang 13");
        // A second pass starts before the first pass's results are used; the check below fails if
        // this pass changes the list held by the first result.
        performFiltering.invoke(filter, "tích phân"); // typed on before the first results are shown
        // FilterResults.values holds the match list, and the first pass for this text gave exactly
        // one entry.
        Field values = first.getClass().getDeclaredField("values");
        values.setAccessible(true);
        assertEquals(1, ((List<?>) values.get(first)).size());
    }

    @Test
    public void searchShowsPagesOfEightResults() throws Exception {
        SearchActivity activity = search("giải bài");
        ListView list = activity.findViewById(R.id.lv_search);
        View loadMore = activity.findViewById(R.id.tv_loadmore_search);
        View backPage = activity.findViewById(R.id.im_back_page);

        String title = ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, title.contains("giải bài") && title.contains("Lớp 10 - Toán 10"));
        // The server has 10 matches and sends 8 per page, so page 1 shows 8 rows and offers "load
        // more".
        assertEquals(8, results(list).getCount());
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", resultTitle(list, 0));
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        // Loading more replaces the rows with page 2, which holds the remaining 2 rows, and shows
        // the back-page button.
        loadMore.performClick();
        TestApi.settle(() -> results(list).getCount() == 2);
        assertEquals("Giải bài 2 trang 38 SGK Đại số 10", resultTitle(list, 0));
        assertEquals(View.VISIBLE, backPage.getVisibility());

        // Going back reloads page 1, and the back button is hidden again on the first page.
        backPage.performClick();
        TestApi.settle(() -> results(list).getCount() == 8);
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", resultTitle(list, 0));
        assertEquals(View.GONE, backPage.getVisibility());
    }

    @Test
    public void searchWithoutResultOffersAnotherSubject() throws Exception {
        SearchActivity activity = search("tích phân");
        assertEquals(0, results(activity.findViewById(R.id.lv_search)).getCount());
        // An empty result shows the link for choosing another subject.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_chose_object).getVisibility());
    }

    private EventActivityRecycler openEvent(String id, boolean changableCate) throws Exception {
        // Calls the real startActivity helper from a plain host, so the intent carries exactly the
        // extras that helper builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventActivityRecycler.startActivity(host, id, "", false, changableCate);
        Intent intent = shadowOf(host).getNextStartedActivity();
        EventActivityRecycler activity = Robolectric.buildActivity(EventActivityRecycler.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Waits until position 4 is bound, since the tests read rows 0 to 4 and click row 4.
        TestApi.settle(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(4) != null);
        return activity;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Returns the text of one view in a row; a row that is not laid out gives a null holder
        // and throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private SearchActivity search(String key) throws Exception {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("key_search", key);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The list adapter becomes a HeaderViewListAdapter only once the results and their footer
        // are added, so this marks the first page as loaded.
        TestApi.settle(() -> ((ListView) activity.findViewById(R.id.lv_search)).getAdapter() instanceof HeaderViewListAdapter);
        return activity;
    }

    private static ListAdapter results(ListView list) {
        // Unwraps the header adapter so counts and rows exclude the footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String resultTitle(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row for each call.
        return ((TextView) results(list).getView(position, null, list).findViewById(R.id.title_search)).getText().toString();
    }

    // the quick-search table of Toán 10 as the subject choice fills it (ChonMonAdapter)
    private void fillQuickSearch() throws Exception {
        final ArrayList<Search> items = new ArrayList<>();
        // Requests the full article list; only the JSON-object reply is used, and each entry of
        // list_all_article becomes one Search.
        DataServices.getListSearch(app, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                JSONArray list = response.optJSONArray("list_all_article");
                for (int i = 0; i < list.length(); i++) {
                    items.add(new Search(list.optJSONObject(i)));
                }
                return true;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onNetworkReload() {
            }
        });
        // Waits until the reply has added at least one item.
        TestApi.settle(() -> !items.isEmpty());
        DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(app);
        // Clearing first keeps rows from an earlier fill from adding extra matches to the count
        // checks.
        db.deleteAllSearch();
        db.insertArraySearch(items, "101", "sgk");
    }

    private static void assertPicksBai2Trang13(Activity activity, DelayAutoCompleteTextView box) throws Exception {
        box.setText("bài 2 trang 13");
        // Moves the main looper clock 600 ms ahead, so a delayed filter request posted by the box
        // gets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        QuickSearchAdapter adapter = (QuickSearchAdapter) box.getAdapter();
        // Filtering finishes off the main thread, so the count is polled until the one match
        // arrives.
        TestApi.settle(() -> adapter.getCount() == 1);
        assertEquals(1, adapter.getCount());
        assertEquals("Giải bài 2 trang 13 SGK Đại số 10", adapter.getItem(0).getName());

        // Passes a null parent and view, so this only works if the listener picks the item by
        // position.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50006", intent.getStringExtra("articleId"));
    }
}
