/*
 * Checks DatabaseHandlerLGH on Robolectric's database: history order and its size limit, search
 * rows keyed by subject id and book type, rollback of a failed bulk insert, the saved-article
 * count, ticked subjects and stored order ids. Each test builds a new handler on the test
 * application in setUp.
 */
package com.tp.velvotro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tp.velvotro.object.ArticleInfo;
import com.tp.velvotro.object.History;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.object.Subject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerLGHTest {
    DatabaseHandlerLGH db;

    @Before
    public void setUp() {
        // Builds a handler directly rather than through getInstance.
        db = new DatabaseHandlerLGH(RuntimeEnvironment.getApplication());
    }

    private History history(int i) {
        History his = new History();
        his.setName("Bài " + i);
        his.setIntro("Giới thiệu " + i);
        his.setAvatar("");
        his.setArticleId("" + i);
        return his;
    }

    @Test
    public void historyIsNewestFirstAndEmptiedOnceItPasses50Rows() {
        // Fifty inserts with ids 1 to 50; the newest, "50", must come first, and getFiveRecord
        // returns only the five newest.
        for (int i = 1; i <= 50; i++) {
            db.insertHistory(history(i));
        }
        assertEquals(50, db.getAllHistory().size());
        assertEquals("50", db.getAllHistory().get(0).getArticleId());
        assertEquals(5, db.getFiveRecord().size());
        assertTrue(db.existArticleInHistory("7"));

        // The 51st insert empties the whole table rather than dropping the oldest row, so the
        // count falls to 0.
        db.insertHistory(history(51));
        assertEquals(0, db.getAllHistory().size());
    }

    @Test
    public void searchRowsAreFilteredBySubjectAndBookType() throws Exception {
        ArrayList<Search> list = new ArrayList<>();
        // Matching is done on the unaccented title_kd, so "ham so" finds only row 11.
        list.add(new Search(new org.json.JSONObject("{\"title\":\"Hàm số bậc hai\",\"title_kd\":\"ham so bac hai\",\"id\":\"11\",\"is_link\":\"0\",\"redirect_link\":\"\"}")));
        list.add(new Search(new org.json.JSONObject("{\"title\":\"Phương trình\",\"title_kd\":\"phuong trinh\",\"id\":\"12\",\"is_link\":\"0\",\"redirect_link\":\"\"}")));
        db.insertArraySearch(list, "301", "sgk");

        assertTrue(db.checkInsertListSearch("301", "sgk"));
        // The same subject id under another book type counts as not inserted.
        assertFalse(db.checkInsertListSearch("301", "sbt"));
        assertEquals(1, db.getAllContactsBySearch("ham so", "301", "sgk").size());
        assertEquals("11", db.getAllContactsBySearch("ham so", "301", "sgk").get(0).getArticleId());
        assertEquals(0, db.getAllContactsBySearch("ham so", "301", "sbt").size());
    }

    @Test
    public void failedSearchListInsertEndsItsTransaction() throws Exception {
        ArrayList<Search> list = new ArrayList<>();
        // The second Search is default-built with no fields set, so inserting it fails partway
        // through the list.
        list.add(new Search(new org.json.JSONObject("{\"title\":\"Hàm số\",\"title_kd\":\"ham so\",\"id\":\"11\"}")));
        list.add(new Search());
        try {
            db.insertArraySearch(list, "301", "sgk");
        } catch (IllegalArgumentException expected) {
        }
        // After the failure no transaction is left open and the first row is not kept either.
        assertFalse(db.getWritableDatabase().inTransaction());
        assertFalse(db.checkInsertListSearch("301", "sgk"));
    }

    @Test
    public void searchRowsOfOneSubjectIdAreNotFoundUnderAnother() throws Exception {
        ArrayList<Search> list = new ArrayList<>();
        list.add(new Search(new org.json.JSONObject("{\"title\":\"Hàm số\",\"title_kd\":\"ham so\",\"id\":\"11\"}")));
        // Rows under subject id 10 are not found under id 1, so the id is compared exactly and not
        // as a prefix.
        db.insertArraySearch(list, "10", "sgk");
        assertFalse(db.checkInsertListSearch("1", "sgk"));
        assertEquals(0, db.getAllContactsBySearch("ham so", "1", "sgk").size());
    }

    @Test
    public void savedCountFallsToZeroWhenLastSavedArticleIsDeleted() {
        ArticleInfo info = new ArticleInfo();
        info.setArticleId("31");
        db.insertSave(info);
        // getCountRecordSave returns nothing and writes the static baiDaLuu instead, so it must be
        // called before each read.
        db.getCountRecordSave();
        assertEquals(1, DatabaseHandlerLGH.baiDaLuu);
        db.deleteSaveFile("31");
        db.getCountRecordSave();
        assertEquals(0, DatabaseHandlerLGH.baiDaLuu);
    }

    @Test
    public void tickedSubjectsAndOrderIdsAreKeptUntilDeleted() {
        Subject subject = new Subject();
        subject.setItem_id("301");
        subject.setName("Toán 12");
        db.insertTicked(subject);
        assertTrue(db.checkTicked("301"));
        db.deleteTicked("301");
        assertFalse(db.checkTicked("301"));

        // Only the exact stored order id is found.
        db.insertOrderId("GPA.1234");
        assertTrue(db.checkOrder("GPA.1234"));
        assertFalse(db.checkOrder("GPA.9999"));
    }
}
