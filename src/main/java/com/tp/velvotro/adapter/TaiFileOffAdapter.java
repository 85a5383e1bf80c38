/*
 * Lists the download manager's entries as offline lessons, one row per entry, each with progress,
 * pause and resume, delete and open actions. The adapter takes its count and items straight from
 * the DownloadManager it gets from DownloadService. Each row's DownloadHolder is bound to one
 * DownloadInfo and is set, through a weak reference, as the user tag of that entry's request
 * callback. Resuming a stopped or failed entry first asks the server for the current archive link
 * and timestamp. It then either resumes or wipes local files and database records and queues a
 * fresh download. Deleting removes the manager entry, the saved file, the lesson folder and two
 * database records.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivityOfflineBaiLe;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.BaseDownloadHolder;
import com.tp.velvotro.download.downloads.DownloadInfo;
import com.tp.velvotro.download.downloads.DownloadManager;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.XoaThuMucCoThuMucConLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaiFileOffAdapter extends BaseAdapter {
	private static final int KEY_ITEM = 2;
	private DownloadManager downloadManager;
	private List<DownloadInfo> downloadInfoList;
	private List<DownloadInfo> downloadInfos;
	private List<DownloadInfo> listDaoNguoc;
	private Activity activity;
	private LayoutInflater inflater;
	String[] titleArr = null;
	String[] introArr = null;
	File file;
	File imgFile;
	String nameImg;
	Bitmap myBitmap;
	DatabaseHandlerLGH db;
	/**
	 * url keeps the latest link fetched in resumeDownloadWithNewUrl, and the replacement download
	 * is queued with it.
	 */
	String url, lastZiptime;
	/**
	 * Static flag shared across instances; this class only sets it to true, when it binds a row
	 * whose type is not "1".
	 */
	public static Boolean checkShowList = false;

	/**
	 * Reverses the list returned by getDownloadInfoList in place and keeps it as downloadInfoList,
	 * then initData copies it into downloadInfos.
	 */
	public TaiFileOffAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		downloadInfos = new ArrayList<>();
		if (downloadManager == null) {
			downloadManager = DownloadService.getDownloadManager(this.activity);
		}
		listDaoNguoc = downloadManager.getDownloadInfoList();
		Collections.reverse(listDaoNguoc);
		downloadInfoList = listDaoNguoc;
		initData();
	}

	/**
	 * Inserting each entry at index 0 undoes the constructor's reverse: manager order [A,B,C]
	 * becomes [C,B,A], then [C], [B,C], [A,B,C].
	 */
	public void initData() {
		for (DownloadInfo info : downloadInfoList) {
			downloadInfos.add(0, info);
		}
	}

	@Override
	public int getCount() {
		// Count and items come from the manager, not from downloadInfos, so rows follow the
		// manager's own order.
		return downloadManager.getDownloadInfoListCount();
	}

	@Override
	public Object getItem(int position) {
		return downloadManager.getDownloadInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return KEY_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Refetched on each bind because the holders' remove and resume handlers use this shared
		// field.
		db = DatabaseHandlerLGH.getInstance(activity);

		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
		DownloadHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item, parent,false);
			holder = new DownloadHolder(downloadInfo);
			// Fills the holder's @ViewInject fields from the inflated download_item layout.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			holder.refresh();
		} else {
			holder = (DownloadHolder) convertView.getTag();
			// A recycled row keeps its holder, which is handed the entry for the new position.
			holder.update(downloadInfo);
		}
	
		// Type "1" items are collapsed and hidden
		if ("1".equals(downloadInfo.getType())) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
			checkShowList = true;
		}

		HttpHandler<File> handler = downloadInfo.getHandler();
		// With a live handler, the callback is cast to the manager's callback type, given a
		// default DownloadRequestCallBack if it has none, and given this row's holder as tag. The
		// weak reference does not keep a recycled holder alive.
		if (handler != null) {
			DownloadManager.ManagerCallBack callBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
			if (callBack.getBaseCallBack() == null) {
				callBack.setBaseCallBack(new DownloadRequestCallBack());
			}
			callBack.setUserTag(new WeakReference<Object>(holder));
		}
		notifyDataSetChanged();
		return convertView;
	}
	
	/**
	 * First pass reads only the image bounds, then it decodes with the largest power-of-two sample
	 * size that keeps both halved sides at least 90. For 400x300: scale 1 gives 200/150, so it
	 * doubles; scale 2 gives 100/75, and 75 < 90 stops it, so the image decodes at 200x150.
	 * Returns null on an IOException.
	 */
	private Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			final int REQUIRED_SIZE = 90;

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE)
					break;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Row views bound to one DownloadInfo; the click handlers act on that entry.
	 */
	public class DownloadHolder extends BaseDownloadHolder  {
		@ViewInject(R.id.download_remove_btn)
		ImageView removeBtn;
		@ViewInject(R.id.download_stop_btn)
		TextView stopBtn;
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		@ViewInject(R.id.download_label)
		TextView label;
		@ViewInject(R.id.im_montai)
		ImageView Img;
		@ViewInject(R.id.intro_taive)
		TextView intro;
		@ViewInject(R.id.tv_dangtai)
		TextView tvDangtai;
		@ViewInject(R.id.rl_mon_tai)
		RelativeLayout rlMonTai;
		@ViewInject(R.id.rl_item)
		RelativeLayout rlItem;

		public DownloadHolder(DownloadInfo downloadInfo) {
			super(downloadInfo);
		}

		/**
		 * Rebinds texts, progress and the state-dependent controls from downloadInfo.
		 */
		@Override
		public void refresh() {

			/* Intro Text */
			String intro_text = downloadInfo.getIntroText();
			introArr = intro_text.split(" ");
			// More than 15 words: joins the first 15, each prefixed with a space. If that exceeds
			// 61 characters it uses 12 words instead, then appends "..." and renders the result as
			// HTML.
			if (introArr.length > 15) {
				String hienThiText = "";
				for (int i = 0; i < 15; i++) {
					hienThiText = hienThiText + " " + introArr[i];
				}
				if (hienThiText.length() > 61) {
					hienThiText = "";
					for (int i = 0; i < 12; i++) {
						hienThiText = hienThiText + " " + introArr[i];
					}
				}
				intro.setText(Html.fromHtml(hienThiText + "...")); // Intro
			} else {
				intro.setText(Html.fromHtml(intro_text)); // Intro
			}
			
			/* Title Text */
			String title_text = downloadInfo.getFileName();
			titleArr = title_text.split(" ");
			// Same shortening for the title: 14 words, or 7 when the 14-word string exceeds 51
			// characters, with no HTML parsing.
			if (titleArr.length > 14) {
				String hienThiTitle = "";
				for (int i = 0; i < 14; i++) {
					hienThiTitle = hienThiTitle + " " + titleArr[i];
				}
				if (hienThiTitle.length() > 51) {
					hienThiTitle = "";
					for (int i = 0; i < 7; i++) {
						hienThiTitle = hienThiTitle + " " + titleArr[i];
					}
				}
				label.setText(hienThiTitle + "..."); // Title
			} else {
				label.setText(title_text); // Title
			}

			if (downloadInfo.getFileLength() > 0) {
				// Percentage of the file received, e.g. 512 of 2048 gives 25. A zero or unknown
				// length shows 0.
				progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}

			HttpHandler.State state = downloadInfo.getState();
			// LOADING shows the downloading label and bar and hides the stop button. CANCELLED and
			// FAILURE show that button with the resume label.
			switch (state) {
			case WAITING:
				notifyDataSetChanged();
				break;
			case STARTED:
				notifyDataSetChanged();
				break;
			case LOADING:
				tvDangtai.setVisibility(View.VISIBLE);
				stopBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
				break;
			case CANCELLED:
				stopBtn.setVisibility(View.VISIBLE);
				stopBtn.setText("Tiếp tục");
				tvDangtai.setVisibility(View.GONE);
				notifyDataSetChanged();
				break;
			case SUCCESS:
				
				tvDangtai.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// Finished type "2" lessons get a thumbnail from the lesson folder, which for
				// "sbt" book types sits under an extra "sbt/" level.
				if (downloadInfo.getType().equals("2")) {
					if ("sbt".equals(downloadInfo.getTypeMonHoc())) {
						file = new File( Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/");
					} else {
						file = new File( Constants.folderSave + downloadInfo.getIdMon() + "/");
					}
					nameImg = null;
					if (file.listFiles() != null) {
						File[] allFileCurrent = file.listFiles();
						// Takes the first regular file whose name contains "resize". Without one,
						// the last regular file in listing order is used.
						for (File f : allFileCurrent) {
							if (f.isFile()) {
								nameImg = f.getName();
								if (nameImg.contains("resize")) {
									break;
								}
							}
						}
					}
					if ("sbt".equals(downloadInfo.getTypeMonHoc())) {
						imgFile = new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/" + nameImg);
					} else {
						imgFile = new File(Constants.folderSave + downloadInfo.getIdMon() + "/" + nameImg);
					}
					// With no file found, nameImg stays null and the path ends in the text "null",
					// so no image is set unless such a file exists.
					if (imgFile.exists()) {
						Img.setImageBitmap(decodeFile(imgFile.getAbsoluteFile()));
					}
				}
				break;
			case FAILURE:
				stopBtn.setVisibility(View.VISIBLE);
				stopBtn.setText("Tiếp tục");
				tvDangtai.setVisibility(View.GONE);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		/**
		 * Opens the offline lesson screen, passing id, archive time, intro, title and book type as
		 * extras.
		 */
		@OnClick(R.id.rl_mon_tai)
		public void xemMonOff(View view) {

			Intent viewFree = new Intent(activity, DetailLessonActivityOfflineBaiLe.class);
			viewFree.putExtra("articleId",downloadInfo.getIdMon());
			viewFree.putExtra("last_zip_time",downloadInfo.getLastZipTime());
			viewFree.putExtra("intro_text",downloadInfo.getIntroText());
			viewFree.putExtra("title_lesson",downloadInfo.getFileName());
			viewFree.putExtra("book_type",downloadInfo.getTypeMonHoc());
			activity.startActivity(viewFree);
		}
		/**
		 * Asks for confirmation before deleting. If the dialog cannot be attached to a window,
		 * BadTokenException is caught and nothing happens.
		 */
		@OnClick(R.id.download_remove_btn)
		public void remove(View view) {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("Xóa bài viết");
				dialog.setMessage("Bạn muốn xóa bài viết này?");
				dialog.setPositiveButton("Có",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						try {
							// Removes the manager entry, the saved file and the lesson folder with
							// its subfolders, then both database records for the lesson. A
							// DbException is logged, and the dialog is dismissed either way.
							downloadManager.removeDownload(downloadInfo);
							File file = new File(downloadInfo.getFileSavePath());
							if (file.exists()) {
								file.delete();
							}
							File folder = null;
							if ("sbt".equals(downloadInfo.getTypeMonHoc())) {
								folder = new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/");
							} else {
								folder = new File(Constants.folderSave + downloadInfo.getIdMon() + "/");
							}
							XoaThuMucCoThuMucConLib.rmdir(folder);
							db.deleteTicked(downloadInfo.getIdMon());
							db.deleteSaveFile(downloadInfo.getIdMon());

							notifyDataSetChanged();
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("Không", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialog.create();
				dialog.show();
			} catch (WindowManager.BadTokenException e) {
				;
			}
		}
		@OnClick(R.id.download_stop_btn)
		public void stop(View view) {
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case STARTED:
			case LOADING:
				try {
					downloadManager.stopDownload(downloadInfo);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				break;
			case CANCELLED:
			case FAILURE:
				resumeDownloadWithNewUrl();
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
		/**
		 * The lesson id goes into preferences under Constants.strIdAr first. getLinkBaiOffline
		 * receives only the activity and listener.
		 */
		private void resumeDownloadWithNewUrl() {
			AppConfig.setSPStringValue(activity, Constants.strIdAr,downloadInfo.getIdMon());
			NetworkListener listener = new NetworkListener() {

				public void onNetworkReload() {
				}

				public boolean onNetworkSuccess(JSONArray response) {
					return false;
				}

				@Override
				public boolean onNetworkSuccess(JSONObject response) {
					try {
						// Expects a "zip_status" object with "zip_link" and "last_zip_time". If
						// the time is missing, the entry's URL is already replaced before the
						// JSONException is printed.
						JSONObject obj = response.getJSONObject("zip_status");
						String urlTaiLai = obj.getString("zip_link");
						url = urlTaiLai;
						downloadInfo.setDownloadUrl(urlTaiLai);
						String lastZipTime = obj.getString("last_zip_time");
						// Same archive version: resume; otherwise drop the old files and download again
						if (lastZipTime.equals(downloadInfo.getLastZipTime())) {
							downloadManager.resumeDownload(downloadInfo,new DownloadRequestCallBack());
							refresh();
						} else {
							downloadManager.removeDownload(downloadInfo);
							File file = new File(downloadInfo.getFileSavePath());
							if (file.exists()) {
								file.delete();
							}
							File folder = null;
							if ("sbt".equals(downloadInfo.getTypeMonHoc())) {
								folder = new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/");
							} else {
								folder = new File(Constants.folderSave + downloadInfo.getIdMon() + "/");
							}
							XoaThuMucCoThuMucConLib.rmdir(folder);
							db.deleteTicked(downloadInfo.getIdMon());
							db.deleteSaveFile(downloadInfo.getIdMon());
							notifyDataSetChanged();
							// Replacement download keeps the lesson's name, intro, class and book
							// type, with type "2", the new archive time, and today as dd/MM/yyyy.
							// Its path is Constants.folderSave plus the lesson id.
							SimpleDateFormat df = new SimpleDateFormat(
									"dd/MM/yyyy");
							String fileType = "2";
							Calendar c = Calendar.getInstance();
							String today = df.format(c.getTime());
							downloadManager.addNewDownload(url,
									downloadInfo.getFileName(),
									downloadInfo.getIntroText(),
									downloadInfo.getLop(),
									Constants.folderSave
											+ downloadInfo.getIdMon(),
									downloadInfo.getIdMon(), fileType, lastZipTime,
									"", "", today,
									downloadInfo.getTypeMonHoc(), true, true,
									new DownloadRequestCallBack());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (DbException e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public void onNetworkError() {
				}
			};
			DataServices.getLinkBaiOffline(activity, listener);
	}
 }
}
