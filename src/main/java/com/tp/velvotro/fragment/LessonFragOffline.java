/*
 * Shows a subject's chapter list, read from a JSON file saved on the device, plus a footer list of
 * recently viewed lessons. onCreateView reads class, object and item ids from shared preferences.
 * Because item_type starts as "1", it then calls xemmondataioffline, which parses the file into
 * ChapterGroup objects for ChapterAdapterOffline and sets the group and child click handlers that
 * open the next screen. The parsed root is kept in the static jsonObj and the groups in list, and
 * the child handler reads both later. Each time the fragment resumes and a network check passes,
 * onResume fills the footer list from the history database.
 */
package com.tp.velvotro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.activitys.DetailLessonActivityOffline;
import com.tp.velvotro.activitys.EventActivityRecyclerOffline;
import com.tp.velvotro.adapter.ChapterAdapterOffline;
import com.tp.velvotro.adapter.HistoryAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.ChapterGroup;
import com.tp.velvotro.object.History;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonFragOffline extends FragmentBase {

	ListView lvHis;
	ChapterAdapterOffline lAdapter;
	TextView tvNoConnect, tvNoData;
	TextView tvSeen;
	ExpandableListView expListView;
	ProgressBar progressBar;
	TextView tvHeaderLesson, tvBackClass, tvBackObject;
	LinearLayout llNoConnect;
	RelativeLayout rlFooter, rlTaiOff;
	SharedPreferences.Editor edit_id;
	Fragment frg;
	FragmentTransaction ft;
	/**
	 * Filled with ChapterGroup entries by xemmondataioffline; the child click handler indexes it
	 * by group position, so its order must match the groups given to the adapter.
	 */
	ArrayList<Object> list = new ArrayList<Object>();
	ChapterGroup lGroup;
	View header, view, footer;
	SwipeRefreshLayout refreshList;
	TextView tvGoToSave;
	/**
	 * item_type starts as "1", which makes onCreateView take the category branch and load the
	 * offline file.
	 */
	String type, changeClass, changeObj, item_type = "1", item_id, callSearch,
			title_object;
	/**
	 * Static, so it holds the root object of the last file parsed by any instance, and the child
	 * click handler reads display_type from it at click time.
	 */
	public static JSONObject jsonObj;
	/**
	 * Stays null until onResume loads rows from the database; footer clicks index into it by list
	 * position.
	 */
	List<History> history = null;

	public LessonFragOffline() {
	}

	/**
	 * Overridden with an empty body, so this fragment puts nothing into the saved state bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frag_lesson, container, false);
		expListView = view
				.findViewById(R.id.expandableListView_lesson);
		progressBar = view.findViewById(R.id.progressBarLesson);
		progressBar.setVisibility(View.GONE);

		tvNoData = view.findViewById(R.id.tv_no_data);
		tvNoData.setVisibility(View.GONE);
		tvBackClass = view.findViewById(R.id.tv_back_change_class);
		tvBackClass.setVisibility(View.GONE);

		tvBackObject = view.findViewById(R.id.tv_back_change_object);
		tvBackObject.setVisibility(View.GONE);
		refreshList = view
				.findViewById(R.id.srl_list);
		refreshList
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// The refresh gesture only hides the spinner at once; nothing is reloaded.
						refreshList.setRefreshing(false);

					}
				});
		rlTaiOff = view.findViewById(R.id.rl_tai_offline);
		rlTaiOff.setVisibility(View.GONE);

		changeClass = AppConfig.getSPStringValue(getActivity(),
				Constants.strTitleClass);
		changeObj = AppConfig.getSPStringValue(getActivity(),
				Constants.strTitleObject);
		item_id = AppConfig
				.getSPStringValue(getActivity(), Constants.strItemId);

		AppConfig.getSPStringValue(getActivity(),
				Constants.strTitleClass);
		title_object = AppConfig.getSPStringValueClassAndObject(getActivity(),
				Constants.strTitleObject, "Ch\u01B0a ch\u1ECDn");

		switch (item_type) {
		case "1":
			type = "category";
			// Builds the list before the footer is attached further down, so any header view is
			// added inside this call before its setAdapter.
			xemmondataioffline();

			break;
		case "2":
			type = "event";
			break;
		}

		LayoutInflater inflaterFooter = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footer = inflaterFooter.inflate(R.layout.footer_grid_home, null, false);
		expListView.addFooterView(footer);
		rlFooter = footer.findViewById(R.id.footer);
		tvSeen = footer.findViewById(R.id.tv_margin);
		lvHis = footer.findViewById(R.id.lv_his);
		lvHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the online lesson screen only when the network check passes; position maps
				// straight into history because the footer adapter is built from that list.
				checkNetWork();

				if (netWork) {

					Intent intentLesson = new Intent(getActivity(),
							DetailLessonActivity.class);

					intentLesson.putExtra("articleId", history.get(position)
							.getArticleId());
					intentLesson.putExtra("title_lesson", "Xem lại bài cũ");
					startActivityForResult(intentLesson, 2);
				}

			}
		});

		callSearch = AppConfig.getSPStringValue(getActivity(),
				Constants.strCallSearch);
		// Acts as a one-shot flag: once seen as "yes" it is reset to "no" for later loads.
		if (callSearch.equals("yes")) {
			AppConfig.setSPStringValue(getActivity(), Constants.strCallSearch,
					"no");
		}
		return view;
	}

	/**
	 * True during the two seconds after a back press; a second press inside that window ends the
	 * process.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();

		if (doubleBackToExitPressedOnce) {
			// Second press within the window: kills the app's own process.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		doubleBackToExitPressedOnce = true;
		Toast.makeText(getActivity(), "Nhấn lại để thoát ứng dụng",
				Toast.LENGTH_SHORT).show();
		// Clears the flag 2000 ms later, so a slower second press just shows the toast again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
		return false;
	}

	// Lấy về tối đa 5 phần tử của history

	@Override
	public void onResume() {
		// Runs on every return to this screen, so the footer reflects history rows added by the
		// lesson screens it opens.
		super.onResume();

		checkNetWork();
		if (netWork) {
			DatabaseHandlerLGH db = DatabaseHandlerLGH
					.getInstance(getContext());
			if (db != null) {
				history = db.getFiveRecord();
				if (tvSeen != null && lvHis != null) {
					// Hides the footer title and list when the database has no rows.
					if (history.size() > 0) {
						tvSeen.setVisibility(View.VISIBLE);
						lvHis.setVisibility(View.VISIBLE);
					} else {
						tvSeen.setVisibility(View.GONE);
						lvHis.setVisibility(View.GONE);
					}
				}
				checkNetWork();
				if (netWork) {
					if (history != null) {
						// Chú ý: truyền vào danh sách 5 phần tử của lvHis
						HistoryAdapter adapter = new HistoryAdapter(getActivity(),
								R.layout.item_history_frag, history);
						// Sets the adapter only when there is at least one row, then calls
						// Helper.getListViewSize on the footer list.
						if (adapter.getCount() > 0) {
							if (lvHis != null) {
								lvHis.setAdapter(adapter);
								Helper.getListViewSize(lvHis);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the file named after the stored item id and builds the chapter list. For example, with
	 * id "42" the path is folderSave + "sbt/42/json/42.json" when the book type is "sbt",
	 * otherwise folderSave + "42/json/42.json". Any exception on the way, such as a missing file
	 * or a missing key, is caught at the end and shows the no-data text instead.
	 */
	public void xemmondataioffline() {
		try {
			String folder_name = AppConfig.getSPStringValue(getActivity(),
					Constants.strItemId);
			File jsonFile = null;
			if ("sbt".equals(AppConfig.getSPStringValue(getActivity(),
					Constants.strXbookType))) {
				jsonFile = new File(Constants.folderSave + "sbt/" + folder_name
						+ "/json/" + folder_name + ".json");
			} else {
				jsonFile = new File(Constants.folderSave + folder_name + "/json/"
						+ folder_name + ".json");
			}
			FileInputStream stream = new FileInputStream(jsonFile);
			String jsonStr = null;
			try {
				// Maps the whole file read-only and decodes it with the platform default charset;
				// the finally block closes the stream whether or not decoding worked.
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0,
						fc.size());
				jsonStr = Charset.defaultCharset().decode(bb).toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stream.close();
			}
			// If mapping or decoding failed, jsonStr is still null here, so this line throws and
			// control goes to the outer catch.
			jsonObj = new JSONObject(jsonStr);
			System.out.println("json o bê ggi: " + jsonObj);
			// Adds a header line only when app_note is present and non-empty, shown with a "* "
			// prefix.
			if (jsonObj.has("app_note")) {
				if (jsonObj.getString("app_note") != null
						&& !jsonObj.getString("app_note").equals("")) {
					LayoutInflater inflaterHeader = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					header = inflaterHeader.inflate(R.layout.header_lesson,
							null, false);
					expListView.addHeaderView(header);
					tvHeaderLesson = header
							.findViewById(R.id.tv_header_lesson);
					tvHeaderLesson.setText("* "
							+ jsonObj.getString("app_note"));
				}
			}

			// event_data is required; without it the call throws and the no-data text is shown.
			final JSONArray jsonArrayListEvent = jsonObj
					.getJSONArray("event_data");
			JSONObject tmp = null;
			// tmp maps each event itemId to its article array; it is read only in the display_type
			// "2" branch.
			if (jsonObj.has("event_article_data")) {
				tmp = jsonObj.getJSONObject("event_article_data");
				System.out.println("j a r ờ a ti cồ: " + tmp);
			}
			list = new ArrayList<Object>();

			if (jsonObj.has("display_type")) {
				System.out.println("vào íp và đíp lay tai: ");

				// Display type "2" builds each group from the event plus its articles from
				// event_article_data. A short_title is used only when longer than two characters:
				// "Ch1" (3) is kept, while "A" (1) falls back to title. For itemId 7 the built
				// text is {"itemId":7,"title":"...","subItems":[...]}, with the title escaped by
				// JSONObject.quote.
				if ("2".equals(jsonObj.getString("display_type"))) {
					for (int i = 0; i < jsonArrayListEvent.length(); i++) {
						JSONObject a = jsonArrayListEvent.getJSONObject(i);
						String tmpItemid = a.getString("itemId");
						String tmpTitle;
						if (a.has("short_title")) {
							if (a.getString("short_title").length() > 2) {
								tmpTitle = a.getString("short_title");
							} else
								tmpTitle = a.getString("title");
						} else
							tmpTitle = a.getString("title");
						String jsonA = "{ \"itemId\":" + tmpItemid
								+ ",\"title\":" + JSONObject.quote(tmpTitle)
								+ ",\"subItems\":"
								+ tmp.getJSONArray(tmpItemid) + "}";
						JSONObject jsonNE = new JSONObject(jsonA);
						lGroup = new ChapterGroup(jsonNE);
						list.add(lGroup);
					}
				} else {
					// Other display types, and files without display_type, pass each event object
					// to ChapterGroup unchanged.
					for (int i = 0; i < jsonArrayListEvent.length(); i++) {
						JSONObject a = jsonArrayListEvent.getJSONObject(i);
						lGroup = new ChapterGroup(a);
						list.add(lGroup);
					}
				}
			} else {
				for (int i = 0; i < jsonArrayListEvent.length(); i++) {
					JSONObject a = jsonArrayListEvent.getJSONObject(i);
					lGroup = new ChapterGroup(a);
					list.add(lGroup);
				}
			}
			expListView.setVisibility(View.VISIBLE);
			lAdapter = new ChapterAdapterOffline(getActivity(), list);
			expListView.setAdapter(lAdapter);
			expListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						// An event with is_link equal to 1 opens redirect_link in a browser, or
						// shows a toast when offline. Any other event opens the offline event
						// screen and stores its itemId under strItemIdHome.
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							Intent intent = new Intent(getActivity(),
									EventActivityRecyclerOffline.class);
							try {
								if (Integer.parseInt(jsonArrayListEvent
										.getJSONObject(groupPosition).getString(
												"is_link")) == 1) {
									String redirect_link = jsonArrayListEvent
											.getJSONObject(groupPosition)
											.getString("redirect_link");

									checkNetWork();
									if (netWork) {
										Intent browse = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(redirect_link));
										startActivity(browse);
									} else {
										Toast.makeText(getActivity(),
												"Không có kết nối internet!",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									intent.putExtra(
											"title",
											jsonArrayListEvent
													.getJSONObject(
															groupPosition)
													.getString("title"));
									intent.putExtra("true_subItem", "false");

									AppConfig
											.setSPStringValue(
													getActivity(),
													Constants.strItemIdHome,
													jsonArrayListEvent
															.getJSONObject(
																	groupPosition)
															.getString(
																	"itemId"));

									// Extras are strings; for itemId "12" at group position 3,
									// positionGroupClick is "3" and strForOtherArticle is "12-3".
									intent.putExtra("positionGroupClick",
											groupPosition + "");
									intent.putExtra(
											"strForOtherArticle",
											jsonArrayListEvent
													.getJSONObject(
															groupPosition)
													.getString("itemId")
													+ "-"
													+ groupPosition);

									startActivityForResult(intent, 2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Returning false lets the list still expand or collapse the group
							// after the handler runs.
							return false;
						}
					});

			expListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							try {
								// For display type "2", children come from the ChapterGroup in
								// list and open the offline lesson detail; other types pass the
								// child event JSON to the event screen.
								if (jsonObj.has("display_type")) {
									if ("2".equals(jsonObj
											.getString("display_type"))) {

										Intent intent = new Intent(mActivity,
												DetailLessonActivityOffline.class);

										ChapterGroup a = (ChapterGroup) list
												.get(groupPosition);
										System.out.println("ai đi a ti cồ");

										intent.putExtra("articleId",
												a.getListChild()
														.get(childPosition)
														.getIdArticle());
										intent.putExtra("position_click",
												childPosition);
										intent.putExtra(
												"title",
												a.getListChild()
														.get(childPosition)
														.getTitleChap());
										System.out
												.println("in trô tếch: "
														+ a.getListChild()
																.get(childPosition)
																.getIntroText());
										intent.putExtra(
												"intro_text",
												a.getListChild()
														.get(childPosition)
														.getIntroText());
										intent.putExtra(
												"title_lesson",
												a.getListChild()
														.get(childPosition)
														.getTitleChap());

										// Stores the group's itemId, not the article's, and starts
										// the screen with startActivity, so no result code 2 comes
										// back on this path.
										AppConfig.setSPStringValue(mActivity,
												Constants.strItemIdHome,
												a.getItemId());
										mActivity.startActivity(intent);
									} else {
										Intent intent = new Intent(
												getActivity(),
												EventActivityRecyclerOffline.class);
										intent.putExtra(
												"title",
												jsonArrayListEvent
														.getJSONObject(
																groupPosition)
														.getJSONArray(
																"subItems")
														.getJSONObject(
																childPosition)
														.getString("title"));
										intent.putExtra(
												"event_object",
												jsonArrayListEvent
														.getJSONObject(
																groupPosition)
														.getJSONArray(
																"subItems")
														.getJSONObject(
																childPosition)
														.toString());
										intent.putExtra("true_subItem", "true");

										intent.putExtra("positionGroupClick",
												groupPosition + "");
										intent.putExtra("positionChildClick",
												childPosition + "");

										// Sets the click counter to "1" and stores the child's own
										// itemId before launching with request code 2.
										AppConfig
												.setSPStringValue(
														getActivity(),
														Constants.strCountClickEvent,
														"1");
										AppConfig
												.setSPStringValue(
														getActivity(),
														Constants.strItemIdHome,
														jsonArrayListEvent
																.getJSONObject(
																		groupPosition)
																.getJSONArray(
																		"subItems")
																.getJSONObject(
																		childPosition)
																.getString(
																		"itemId"));
										startActivityForResult(intent, 2);
									}
								} else {
									Intent intent = new Intent(getActivity(),
											EventActivityRecyclerOffline.class);
									intent.putExtra(
											"title",
											jsonArrayListEvent
													.getJSONObject(
															groupPosition)
													.getJSONArray("subItems")
													.getJSONObject(
															childPosition)
													.getString("title"));
									intent.putExtra(
											"event_object",
											jsonArrayListEvent
													.getJSONObject(
															groupPosition)
													.getJSONArray("subItems")
													.getJSONObject(
															childPosition)
													.toString());
									intent.putExtra("true_subItem", "true");

									intent.putExtra("positionGroupClick",
											groupPosition + "");
									intent.putExtra("positionChildClick",
											childPosition + "");

									AppConfig.setSPStringValue(getActivity(),
											Constants.strCountClickEvent, "1");
									AppConfig
											.setSPStringValue(
													getActivity(),
													Constants.strItemIdHome,
													jsonArrayListEvent
															.getJSONObject(
																	groupPosition)
															.getJSONArray(
																	"subItems")
															.getJSONObject(
																	childPosition)
															.getString(
																	"itemId"));
									startActivityForResult(intent, 2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return false;

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// Leaves any groups already built unshown and reports the failure only through the
			// no-data text.
			tvNoData.setVisibility(View.VISIBLE);
		}
	}
}
