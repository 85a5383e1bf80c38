/*
 * Keeps the app's local SQLite data in six tables: a per-subject search index, saved articles,
 * reading history, notifications, selected subjects and order ids. Callers share one helper
 * through getInstance, and each method opens the database, runs one statement or query, and closes
 * its cursor through DbUtils. Query methods rebuild model objects by column position, so the
 * CREATE strings fix the column order they rely on. onUpgrade drops some tables and then calls
 * onCreate, whose IF NOT EXISTS clauses rebuild only what was dropped. Some state lives outside
 * the database: baiDaLuu holds the last saved-article count, and shared preferences are read and
 * written through AppConfig.
 */
package com.tp.velvotro.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tp.velvotro.object.ArticleInfo;
import com.tp.velvotro.object.History;
import com.tp.velvotro.object.Notifi;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Because this class extends SQLiteOpenHelper, the framework calls onCreate when the database file
 * is first opened and calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class DatabaseHandlerLGH extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHandlerLGH.class.getSimpleName();
	/**
	 * Holds the one instance that getInstance creates on first use; it stays null until then.
	 */
	private static DatabaseHandlerLGH sInstance;

	/**
	 * Raising this number makes the next open on an installed copy run onUpgrade, which deletes
	 * saved articles and notifications.
	 */
	private static final int DATABASE_VERSION = 10;
	// Database Name

	private static final String DATABASE_NAME = "VelvoTroTable";

	// tables name
	private static final String TABLE_SEARCH = "search";
	private static final String TABLE_SAVE = "save";
	private static final String TABLE_HISTORY = "history";
	private static final String TABLE_NOTIFI = "notification_table";
	private static final String TABLE_TICKED = "ticked_table";
	private static final String TABLE_ODER_ID = "oder_id_table";

	// search Table Columns names
	private static final String KEY_ID_SEARCH = "id_search";
	private static final String KEY_ID_MON = "id_mon_search";
	private static final String KEY_TYPE = "type_mon_search";
	private static final String KEY_NAME_SEARCH = "name_search";
	private static final String KEY_NAME_KO_DAU_SEARCH = "name_ko_dau_search";
	private static final String ARTICLE_ID_SEARCH = "articleId_search";

	private static final String IS_LINK_SEARCH = "isLink_search";

	private static final String REDIREC_LINK_SEARCH = "redirecLink_search";

	// save Table Columns names
	private static final String KEY_ID_SAVE = "id_save";

	private static String KEY_NAME_SAVE = "name_save";
	private static final String INTRO_SAVE = "intro_save";
	private static final String BODY_SAVE = "body_save";
	private static final String URL_SAVE = "url_save";
	private static final String ARTICLE_ID_SAVE = "articleId_save";

	// History Table Columns names
	private static final String KEY_ID_HIS = "id_his";
	private static final String KEY_NAME_HIS = "name_his";
	private static final String INTRO_HIS = "intro_his";
	private static final String AVATAR_HIS = "avatar_his";
	private static final String URL_HIS = "url_his";
	private static final String ARTICLE_ID_HIS = "articleId_his";

	// Notifi Table Columns names
	public final static String KEY_ID_NOTIFI = "id_notifi";
	public final static String TITLE_NOTIFI = "title_notifi";
	public final static String CONTENT_NOTITI = "content_notifi";
	public final static String URL_NOTITI = "url_notifi";
	public final static String DATE_NOTITI = "date_notifi";
	public final static String STATUS_NOTITI = "status_notifi";

	// Ticked Table Columns names (ID mon tai)
	public final static String KEY_ID_TICKED = "id_ticked";
	public final static String ID_MON_TAI = "id_mon_tai";
	public final static String TEN_MON_TAI = "ten_mon_tai";

	// Name Table Columns names (name oder id)
	public final static String KEY_ID_ODER_ID = "id_oder_id";
	public final static String KEY_NAME_ODER_ID = "name_oder_id";

	/**
	 * Holds the row count of the save table, written only by getCountRecordSave; readers see 0
	 * until that method has run.
	 */
	public static int baiDaLuu = 0;
	public static int countRecord = 1;
	SharedPreferences pre;

	// ------------ Create Table ---------------------------------------------

	String CREATE_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH
			+ "(" + KEY_ID_SEARCH + " INTEGER PRIMARY KEY," + KEY_ID_MON
			+ " TEXT," + KEY_TYPE + " TEXT," + KEY_NAME_SEARCH + " TEXT,"
			+ KEY_NAME_KO_DAU_SEARCH + " TEXT," + ARTICLE_ID_SEARCH + " TEXT,"
			+ IS_LINK_SEARCH + " TEXT," + REDIREC_LINK_SEARCH + " TEXT)";

	/**
	 * The column order id, title, intro, body, picture, article id must stay as it is, because
	 * getAllSave reads columns 0 to 5 by position.
	 */
	String CREATE_SAVE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SAVE
			+ "(" + KEY_ID_SAVE + " INTEGER PRIMARY KEY," + KEY_NAME_SAVE
			+ " TEXT," + INTRO_SAVE + " TEXT," + BODY_SAVE + " TEXT,"
			+ URL_SAVE + " TEXT," + ARTICLE_ID_SAVE + " TEXT)";

	/**
	 * getAllHistory and getFiveRecord read these columns by position 0 to 5, so the order here is
	 * part of their contract.
	 */
	String CREATE_HIS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
			+ "(" + KEY_ID_HIS + " INTEGER PRIMARY KEY," + KEY_NAME_HIS
			+ " TEXT," + INTRO_HIS + " TEXT," + AVATAR_HIS + " TEXT,"
			+ URL_HIS + " TEXT," + ARTICLE_ID_HIS + " TEXT)";

	/**
	 * getAllNotifi maps positions 0 to 5 onto id, title, content, url, date and status in this
	 * order.
	 */
	String CREATE_NOTIFI_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFI
			+ "(" + KEY_ID_NOTIFI + " INTEGER PRIMARY KEY," + TITLE_NOTIFI
			+ " TEXT," + CONTENT_NOTITI + " TEXT," + URL_NOTITI + " TEXT,"
			+ DATE_NOTITI + " TEXT," + STATUS_NOTITI + " TEXT)";

	/**
	 * Each row pairs a selected subject's item id with its name; the integer key is assigned
	 * automatically.
	 */
	String CREATE_TICKED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TICKED
			+ "(" + KEY_ID_TICKED + " INTEGER PRIMARY KEY," + ID_MON_TAI
			+ " TEXT," + TEN_MON_TAI + " TEXT)";

	/**
	 * Holds only an auto-assigned id and an order string; checkOrder looks rows up by the string
	 * column.
	 */
	String CREATE_ODER_ID_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ODER_ID + "(" + KEY_ID_ODER_ID + " INTEGER PRIMARY KEY,"
			+ KEY_NAME_ODER_ID + " TEXT)";

	public static int cnt = 0;

	/**
	 * Passing the application context keeps a short-lived screen context from being held for the
	 * life of the process; the context of the first caller is the one kept.
	 */
	public static synchronized DatabaseHandlerLGH getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHandlerLGH(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * The constructor is public, so an instance built here is a separate helper from the one
	 * getInstance returns.
	 */
	public DatabaseHandlerLGH(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * Used by onUpgrade to read the package version and reset a preference, and by
	 * getAllTextSearch to read the selected item id.
	 */
	Context mContext;

	/**
	 * Every statement uses IF NOT EXISTS, so onUpgrade can call this again and only the tables it
	 * dropped are recreated, empty.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SEARCH_TABLE);
		db.execSQL(CREATE_SAVE_TABLE);
		db.execSQL(CREATE_HIS_TABLE);
		db.execSQL(CREATE_NOTIFI_TABLE);
		db.execSQL(CREATE_TICKED_TABLE);
		db.execSQL(CREATE_ODER_ID_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVE);
		// Together with the save-table drop above, every version bump deletes all saved articles
		// and notifications, and the unseen-notification counter is reset to "0" to match the
		// empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFI);
		AppConfig.setSPStringValue(mContext, Constants.coutNotifyNotSeen, "0");

		try {
			// This is the installed app's version code, not the database version; history is
			// dropped only when it is 38 or lower, so an app at version code 40 keeps its history
			// across the upgrade.
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			if (versionCode <= 38) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Creates the order table for databases older than version 6; onCreate below would create
		// it anyway because of IF NOT EXISTS.
		if (oldVersion < 6) {
			db.execSQL(CREATE_ODER_ID_TABLE);
		}

		// A database older than version 8 loses its search table so onCreate rebuilds it with the
		// is-link and redirect-link columns; upgrading from version 9 keeps the search rows.
		if (oldVersion < 8) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
		}

		// Create tables again
		onCreate(db);

	}

	String INSERT_COLUMN_NOTIFY_TAB = "ALTER TABLE " + TABLE_NOTIFI
			+ " ADD COLUMN " + URL_NOTITI + " TEXT;";

	// **** History Table ***

	// Add a history record
	public void insertHistory(History his) {

		// Inserts first and then counts rows; once the count exceeds 50 the whole history is wiped
		// rather than trimmed, so the 51st insert leaves the table empty, including the new row.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME_HIS, his.getName());
		values.put(INTRO_HIS, his.getIntro());
		values.put(AVATAR_HIS, his.getAvatar());
		values.put(URL_HIS, his.getPicture());
		values.put(ARTICLE_ID_HIS, his.getArticleId());
		int count;
		db.insert(TABLE_HISTORY, null, values);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT " + ARTICLE_ID_HIS + " FROM "
					+ TABLE_HISTORY, null);
			count = 0;
			// An empty result leaves count at 0, so the wipe cannot fire on an empty table.
			if (cursor.moveToFirst())
				count = cursor.getCount();
			cursor.close();
			if (count > 50)
				deleteAllHis();

		} catch (Exception e) {
			Log.e(TAG, "insertHistory(): Co loi xay ra", e);
		} finally {
			DbUtils.closeCursor(cursor);
		}
	}

	// Get list all history record
	public List<History> getAllHistory() {
		// Returns the newest entries first, ordered by descending row id, and parses the id from
		// its text form.
		SQLiteDatabase db = getReadableDatabase();
		List<History> contactList = new ArrayList<History>();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_HISTORY, null, null, null, null, null,
					KEY_ID_HIS + " DESC");
			if (cursor.moveToFirst()) {
				do {
					History contact = new History();
					contact.setID(Integer.parseInt(cursor.getString(0)));
					contact.setName(cursor.getString(1));
					contact.setIntro(cursor.getString(2));
					contact.setAvatar(cursor.getString(3));
					contact.setPicture(cursor.getString(4));
					contact.setArticleId(cursor.getString(5));
					contactList.add(contact);
				} while (cursor.moveToNext());
			}
		} finally {
			DbUtils.closeCursor(cursor);
		}

		return contactList;
	}

	/**
	 * Same ordering as getAllHistory, but limited to five rows; column 4 (picture) is not read, so
	 * these History objects have no picture set.
	 */
	public List<History> getFiveRecord() {
		List<History> his_list = new ArrayList<History>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query(TABLE_HISTORY, null, null, null, null, null,
					KEY_ID_HIS + " DESC", "5");
			if (cursor.moveToFirst()) {
				do {
					History his = new History();
					his.setID(Integer.parseInt(cursor.getString(0)));
					his.setName(cursor.getString(1));
					his.setIntro(cursor.getString(2));
					his.setAvatar(cursor.getString(3));
					his.setArticleId(cursor.getString(5));
					his_list.add(his);
				} while (cursor.moveToNext());
			}
		} finally {
			DbUtils.closeCursor(cursor);
		}

		return his_list;
	}

	// Delete all record in history table
	public void deleteAllHis() {
		// Removes every history row; insertHistory also calls this for its size cap.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_HISTORY);

	}

	/**
	 * Returns true when at least one history row has this article id; a query error is logged and
	 * gives false.
	 */
	public boolean existArticleInHistory(String articleId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		boolean exist = false;
		try {
			cursor = db.query(TABLE_HISTORY, new String[] { ARTICLE_ID_HIS },
					ARTICLE_ID_HIS + "=?",
					new String[] { articleId }, null, null,
					null);
			if (cursor == null || !cursor.moveToFirst()) {
				exist = false;
			} else {
				exist = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "existArticle():", e);
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return exist;
	}

	// Delete a history record by article id
	public void deleteHistoryByArticleId(History his) {
		// Deletes every history row whose article id matches, however many duplicates the inserts
		// created.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_HISTORY, ARTICLE_ID_HIS + " = ?",
				new String[] { String.valueOf(his.getArticleId()) });
	}

	// ** Save Table ***

	// Add a record in save table
	public void insertSave(ArticleInfo articleInfo) {
		// Inserts a new row on every call without checking for an existing one, so saving the same
		// article twice stores it twice.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME_SAVE, articleInfo.getTitle());
		values.put(INTRO_SAVE, articleInfo.getIntroText());
		values.put(BODY_SAVE, articleInfo.getBody());
		values.put(URL_SAVE, articleInfo.getPicture());
		values.put(ARTICLE_ID_SAVE, articleInfo.getArticleId());

		db.insert(TABLE_SAVE, null, values);
	}

	// Get list all record from save table
	public List<ArticleInfo> getAllSave() {
		List<ArticleInfo> list = new ArrayList<ArticleInfo>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_SAVE, null, null, null, null, null,
					KEY_ID_SAVE + " DESC");
			// Exceptions thrown while reading are caught without logging, so the caller gets the
			// rows collected so far, or an empty list.
			if (cursor.moveToFirst() && cursor != null) {
				do {
					ArticleInfo info = new ArticleInfo();
					info.setId(Integer.parseInt(cursor.getString(0)));
					info.setTitle(cursor.getString(1));
					info.setIntroText(cursor.getString(2));
					info.setBody(cursor.getString(3));
					info.setPicture(cursor.getString(4));
					info.setArticleId(cursor.getString(5));
					list.add(info);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {

		} finally {
			DbUtils.closeCursor(cursor);
		}
		return list;
	}

	// Delete a record save
	public void deleteSaveFile(String articleId) {
		// LIKE with a bound value and no wildcards acts as equality ignoring ASCII case, but a '%'
		// or '_' inside the article id would match and delete further rows.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_SAVE + " WHERE " + ARTICLE_ID_SAVE
				+ " like ?", new Object[] { String.valueOf(articleId) });
	}

	// Check record exist or not
	public String ExistSave(String title) {
		// Returns the stored title when a saved row has exactly this title, and an empty string
		// when none matches or the query fails.
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_SAVE, null, KEY_NAME_SAVE + "=?",
					new String[] { String.valueOf(title) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToFirst();
				result = cursor
						.getString(cursor.getColumnIndex(KEY_NAME_SAVE));
				cursor.close();
				return result;

			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;

		} finally {
			DbUtils.closeCursor(cursor);
		}
	}

	// Get number record of save table
	public void getCountRecordSave() {

		// Returns nothing; the result is left in the static baiDaLuu field, so callers must read
		// that field after this method returns.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cntCursor = null;
		try {
			cntCursor = db.rawQuery("SELECT * FROM " + TABLE_SAVE, null);
			if (cntCursor != null) {
				baiDaLuu = cntCursor.getCount();
			}
		} catch (Exception e) {
		} finally {
			DbUtils.closeCursor(cntCursor);
		}
	}

	// **** Search Table ***

	// Add a list of search records
	public void insertArraySearch(ArrayList<Search> contact, String idMonTai,
			String type) {

		// All seven values are bound per row; the subject id and type come from the parameters and
		// are the same for the whole batch.
		final String INSERT_STATEMENT = "INSERT INTO " + TABLE_SEARCH + "("
				+ KEY_ID_MON + "," + KEY_TYPE + "," + KEY_NAME_SEARCH + ","
				+ KEY_NAME_KO_DAU_SEARCH + "," + ARTICLE_ID_SEARCH + ","
				+ IS_LINK_SEARCH + "," + REDIREC_LINK_SEARCH
				+ ") VALUES(?,?,?,?,?,?,?);";
		// The statement is compiled once and reused for every row, with clearBindings before each
		// use.
		SQLiteStatement compileStatement = getReadableDatabase()
				.compileStatement(INSERT_STATEMENT);

		// One transaction covers the whole list; bindString throws on a null value, so a single
		// null field skips setTransactionSuccessful and the whole batch is rolled back.
		getReadableDatabase().beginTransaction();
		try {
			for (Search search : contact) {
				compileStatement.clearBindings();
				compileStatement.bindString(1, idMonTai);
				compileStatement.bindString(2, type);
				compileStatement.bindString(3, search.getName());
				compileStatement.bindString(4, search.getNameKoDau());
				compileStatement.bindString(5, search.getArticleId());
				compileStatement.bindString(6, search.getIs_link());
				compileStatement.bindString(7, search.getRedirect_link());
				compileStatement.executeInsert();
			}

			getReadableDatabase().setTransactionSuccessful();
		} finally {
			compileStatement.close();
			getReadableDatabase().endTransaction();
		}

	}

	// Get list all record of search table by name
	public List<Search> getAllContactsBySearch(String key, String id, String type) {
		// SQL narrows rows to an exact subject id and a type containing the given text; Java then
		// keeps rows whose unaccented name contains key, case-sensitively. For example, key "toan"
		// keeps a row named "de thi toan 12". Only the id, name and article id are filled in.
		List<Search> list = new ArrayList<Search>();

		String selectQuery = "SELECT  * FROM " + TABLE_SEARCH + " where " + KEY_ID_MON + " = ? AND " + KEY_TYPE + " LIKE ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, new String[] { id, "%" + type + "%" });

			if (c.moveToFirst()) {
				do {
					if (c.getString(4).contains(key)) {
						Search search = new Search();
						search.setID(Integer.parseInt(c.getString(0)));
						search.setName(c.getString(3));
						search.setArticleId(c.getString(5));
						list.add(search);
					}

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			Log.e(TAG, "getAllContactsBySearch(): có lỗi xảy ra: ", ex);
		} finally {
			DbUtils.closeCursor(c);
		}
		return list;

	}

	/**
	 * Uses the same filter as getAllContactsBySearch and returns true as soon as one row exists
	 * for that id and type pair; an error gives false.
	 */
	public boolean checkInsertListSearch(String id, String type) {
		String selectQuery = "SELECT  * FROM " + TABLE_SEARCH + " where " + KEY_ID_MON + " = ? AND " + KEY_TYPE + " LIKE ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;
		boolean exist = false;
		try {
			c = db.rawQuery(selectQuery, new String[] { id, "%" + type + "%" });
			exist = c.moveToFirst();
		} catch (Exception ex) {
			Log.e(TAG, "existArticle():", ex);
		} finally {
			DbUtils.closeCursor(c);
		}
		return exist;
	}

	// Get list all record from search table by id mon
	public List<Search> getAllTextSearch() {
		// Loads every search row and keeps only those whose subject id equals the strItemId
		// preference; the preference is read again for each row.
		SQLiteDatabase db = getReadableDatabase();

		List<Search> contactList = new ArrayList<Search>();
		if (db != null) {
			Cursor cursor = null;
			try {
				String selectQuery = "SELECT  * FROM " + TABLE_SEARCH;
				cursor = db.rawQuery(selectQuery, null);

				if (cursor.moveToFirst() && cursor != null) {
					do {
						if (AppConfig.getSPStringValue(mContext,
								Constants.strItemId).equals(
								cursor.getString(1))) {
							Search contact = new Search();
							contact.setID(Integer.parseInt(cursor.getString(0)));
							contact.setIdMonHoc(cursor.getString(1));
							contact.setTypeMon(cursor.getString(2));
							contact.setName(cursor.getString(3));
							contact.setNameKoDau(cursor.getString(4));
							contact.setArticleId(cursor.getString(5));
							// These index checks pass only when the column exists; a search table
							// built by the current onCreate always has both.
							if (cursor.getColumnIndex(IS_LINK_SEARCH) > 0) {
								contact.setIs_link(cursor.getString(6));
							}
							if (cursor.getColumnIndex(REDIREC_LINK_SEARCH) > 0) {
								// The redirect link (column 7) is copied only when the is-link
								// value (column 6) is not null.
								if (cursor.getString(6) != null) {
									contact.setRedirect_link(cursor.getString(7));
								}
							}
							// Adding contact to list
							contactList.add(contact);
						}

					} while (cursor.moveToNext());
				}
			} finally {
				DbUtils.closeCursor(cursor);
			}

		}

		return contactList;
	}

	// Delete all record of search table
	public void deleteAllSearch() {
		// Clears the search index for every subject, not only the selected one.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_SEARCH);

	}

	// Check record exist or not
	public String Exist(String name) {
		// Returns the stored name when a search row has exactly this name, and an empty string
		// when no row matches or the query fails.
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			cur = db.query(TABLE_SEARCH, null, KEY_NAME_SEARCH + "=?",
					new String[] { String.valueOf(name) }, null, null, null);

			if (cur != null && cur.moveToFirst()) {
				cur.moveToFirst();
				result = cur.getString(cur.getColumnIndex(KEY_NAME_SEARCH));
				return result;

			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;

		} finally {
			DbUtils.closeCursor(cur);
		}
	}

	// Delete record in search table by name
	public void deleteSearchByName(String name) {

		// Deletes every search row with this exact name, in every subject.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SEARCH, KEY_NAME_SEARCH + " = ?",
				new String[] { String.valueOf(name) });

	}

	// **** Notifi Table ***

	// Add a record in Notification table
	public void insertNotifi(String title, String content, String url,
			String date, String status) {
		// Always adds a new row; its id is assigned by SQLite, and getAllNotifi returns rows
		// newest first by that id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TITLE_NOTIFI, title);
		values.put(CONTENT_NOTITI, content);
		values.put(URL_NOTITI, url);
		values.put(DATE_NOTITI, date);
		values.put(STATUS_NOTITI, status);
		db.insert(TABLE_NOTIFI, null, values);
	}

	// Get all list record of Notification table
	public List<Notifi> getAllNotifi() {
		// Rows come back newest first by descending id.
		SQLiteDatabase db = getReadableDatabase();
		List<Notifi> contactList = new ArrayList<Notifi>();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_NOTIFI, null, null, null, null, null,
						KEY_ID_NOTIFI + " DESC");
				if (cursor.moveToFirst()) {
					do {
						Notifi contact = new Notifi();
						contact.setId(Integer.parseInt(cursor.getString(0)));
						contact.setTitle(cursor.getString(1));
						contact.setContent(cursor.getString(2));
						contact.setUrl(cursor.getString(3));
						contact.setDate(cursor.getString(4));
						contact.setStatus(cursor.getString(5));
						contactList.add(contact);
					} while (cursor.moveToNext());
				}
			} finally {
				DbUtils.closeCursor(cursor);
			}

		}
		return contactList;
	}

	// Update a record in notification table when read
	public int updateNotifiStatus(Notifi contact) {
		// Rewrites every column from the object, not only the status, and returns the number of
		// rows changed, which is 0 when no row has this id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TITLE_NOTIFI, contact.getTitle());
		values.put(CONTENT_NOTITI, contact.getContent());
		values.put(URL_NOTITI, contact.getUrl());
		values.put(DATE_NOTITI, contact.getDate());
		values.put(STATUS_NOTITI, contact.getStatus());
		return db.update(TABLE_NOTIFI, values, KEY_ID_NOTIFI + " = ?",
				new String[] { String.valueOf(contact.getId()) });
	}

	// ***** Ticked Table (ID Mon Hoc dang chon)

	public void insertTicked(Subject subject) {
		// No duplicate check is made, so inserting the same subject twice stores two rows;
		// deleteTicked later removes both.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(ID_MON_TAI, subject.getItem_id());
		values.put(TEN_MON_TAI, subject.getName());

		db.insert(TABLE_TICKED, null, values);
	}

	/**
	 * Returns true when any row holds this subject id; a query error is logged and gives false.
	 */
	public boolean checkTicked(String id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		boolean exist = false;
		try {
			cursor = db.query(TABLE_TICKED, new String[] { ID_MON_TAI },
					ID_MON_TAI + "=?", new String[] { id }, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				exist = false;
			} else {
				exist = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "existTickked():", e);
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return exist;
	}

	/**
	 * Removes every row with this subject id.
	 */
	public void deleteTicked(String idMonHoc) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TICKED, ID_MON_TAI + " = ?", new String[] { idMonHoc });
	}

	// ************* Oder ID table

	public void insertOrderId(String idOrder) {
		// Stores the order string in the name column; checkOrder looks rows up by that same
		// column.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME_ODER_ID, idOrder);

		db.insert(TABLE_ODER_ID, null, values);
	}

	// Check record exist or not
	public boolean checkOrder(String name) {
		// Looks up the order string in the name column and returns false on no match or on error.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		boolean exist = false;
		try {
			cur = db.query(TABLE_ODER_ID, new String[] { KEY_NAME_ODER_ID },
					KEY_NAME_ODER_ID + "=?", new String[] { name }, null, null,
					null);
			if (cur == null || !cur.moveToFirst()) {
				exist = false;
			} else {
				exist = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "existTickked():", e);
		} finally {
			DbUtils.closeCursor(cur);
		}
		return exist;
	}

	// Delete a record in order id table by id
	public void deleteOrderID(String idOder) {
		// Matches on the auto-assigned id column, not on the order string that insertOrderId
		// stores and checkOrder looks up.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ODER_ID, KEY_ID_ODER_ID + " = ?",
				new String[] { idOder });
	}

}
