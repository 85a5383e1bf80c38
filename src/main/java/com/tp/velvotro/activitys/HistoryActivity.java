/*
 * Lists the viewed articles from DatabaseHandlerLGH and opens the tapped one in
 * DetailLessonActivity. onCreate wires the back button and the item click listener once. onResume
 * reloads the list and sets a new HistoryAdapter each time the screen comes back.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.HistoryAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.History;

import java.util.List;

// Cac bai da xem, moi nhat truoc
public class HistoryActivity extends ActivityBase {
    ListView lvHistory;
    View tvEmpty;
    List<History> history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = findViewById(R.id.tv_empty);
        lvHistory = findViewById(R.id.lv_history);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentLesson = new Intent(HistoryActivity.this, DetailLessonActivity.class);
                // position indexes history, the same list object that onResume handed to the
                // adapter, so the tapped row and the opened article always agree.
                intentLesson.putExtra("articleId", history.get(position).getArticleId());
                intentLesson.putExtra("title_lesson", "Xem lại bài cũ");
                startActivity(intentLesson);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        history = DatabaseHandlerLGH.getInstance(this).getAllHistory();
        // The empty-state view shows only when the database returns no rows, and it hides again
        // once a row exists.
        tvEmpty.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
        lvHistory.setAdapter(new HistoryAdapter(this, R.layout.item_history_frag, history));
    }
}
