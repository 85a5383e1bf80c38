/*
 * Shows the subjects known to the download manager as list rows and drives each row's download
 * lifecycle: start, stop, resume, update, open and delete. getView binds a DownloadHolder to each
 * row and links it to the running HttpHandler's callback, so download progress can redraw that
 * row. The holder's stop button routes through the state of its download; resume goes through
 * DataServices.checkMonHoc, which fetches a fresh zip link and last_zip_time. Deleting or
 * re-adding a subject keeps three things in step: the manager entry, the files under
 * Constants.folderSave and the "ticked" row in DatabaseHandlerLGH. Row visibility depends on the
 * class chosen in shared preferences.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tp.velvotro.MainActivity;
import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.BaseDownloadHolder;
import com.tp.velvotro.download.downloads.DownloadInfo;
import com.tp.velvotro.download.downloads.DownloadManager;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.DiChuyenThuMucLib;
import com.tp.velvotro.ultils.Helper;
import com.tp.velvotro.ultils.XoaThuMucCoThuMucConLib;

import java.io.File;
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

/**
 * Row data comes straight from DownloadManager by position, so the rows follow the manager's
 * order; the lists held here do not set that order.
 */
public class TaiMonAdapter extends BaseAdapter {
	private static final int KEY_ITEM = 2;
	private Activity activity;
	private LayoutInflater inflater;
	private DownloadManager downloadManager;
	private List<DownloadInfo> downloadInfoList;
	private List<DownloadInfo> downloadInfos;
	/**
	 * Holds the manager's list after it has been put in reverse order. downloadInfoList points at
	 * the same object.
	 */
	private List<DownloadInfo> listDaoNguoc;
	DatabaseHandlerLGH db;
	DownloadInfo downloadInfo;
	int zipSize;
	/**
	 * These fields are shared between a button click and the network callbacks it starts. stop()
	 * sets idMon before resumeMonTrongCombo reads it in its response handler.
	 */
	String idMon,idMonHoc,tenMonHoc,lastZipTime,url,idMonHocClick;
	boolean blCheckShowUpdate = false;
	/**
	 * Static and never reset in this class. It turns true the first time any row other than type
	 * "2" is bound.
	 */
	public static Boolean checkShowListMon = false;

	public TaiMonAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		downloadInfos = new ArrayList<DownloadInfo>();
		if  (downloadManager == null) {
			downloadManager = DownloadService.getDownloadManager(activity);
		}
		// Collections.reverse works in place on the object that getDownloadInfoList returns. The
		// size check in refresh() later reads that same list.
		listDaoNguoc = downloadManager.getDownloadInfoList();
		Collections.reverse(listDaoNguoc);
		downloadInfoList = listDaoNguoc;
		db = DatabaseHandlerLGH.getInstance(activity);
		initData();
	}

	 /**
	  * Copies downloadInfoList by inserting each entry at the front, which undoes the reversal. An
	  * empty manager list leaves downloadInfos empty.
	  */
	 public void initData() {
		 
		 for (DownloadInfo info : downloadInfoList) {
				downloadInfos.add(0, info);
			}
	 }

	@Override
	public int getCount() {
		// The count and items come from the manager, so they stay current after removeDownload or
		// addNewDownload without rebuilding the adapter's own lists.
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
		return	KEY_ITEM;
	}
	
	/**
	 * Stores the row's info in the adapter-wide downloadInfo field on every call, so that field
	 * holds whichever row was bound last.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadHolder holder = null;
		downloadInfo = downloadManager.getDownloadInfo(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item_mon, parent, false);
			holder = new DownloadHolder(downloadInfo);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// A new holder gets a full redraw. A recycled holder instead receives the new info
			// through update(), which the base class defines.
			holder.refresh();
		} else {
			holder = (DownloadHolder) convertView.getTag();
			holder.update(downloadInfo);
		}
		HttpHandler<File> handler = downloadInfo.getHandler();
		// A handler exists only while a download is tracked by the manager. Its ManagerCallBack
		// gets a default DownloadRequestCallBack if it has none. It also gets a weak reference to
		// the holder, so progress events can reach the row without keeping a recycled view alive.
		if  (handler != null) {
			DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
			if  (managerCallBack.getBaseCallBack() == null) {
				managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
			}
			managerCallBack.setUserTag(new WeakReference<DownloadHolder>(holder));
		}
		// Strips the "Lớp " prefix so the value can be compared with getLop(). For example, "Lớp
		// 10" becomes "10".
		String selectSpinner = AppConfig.getSPStringValueClassAndObject(activity, Constants.selectSpinner, "").replace("Lớp ", "");
		// A row is not removed from the adapter to hide it. It is shrunk to 1 pixel and set GONE.
		// Type "2" entries are always hidden. Other rows are hidden when their class differs from
		// the selection, unless the selection is the all-classes entry. With "10" selected, a row
		// with lop "11" is hidden.
		if  ("2".equals(downloadInfo.getType())) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
			convertView.setVisibility(View.GONE);
		}else
		{
			convertView.setVisibility(View.VISIBLE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			checkShowListMon = true;
			if (!selectSpinner.equals(downloadInfo.getLop()) && !"Tất cả các lớp".equals(selectSpinner)) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
				convertView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}


	/**
	 * Records the subject id in preferences before sending the request, since checkMonHoc is
	 * handed only the activity and listener. The listener turns stopBtn into an "update" button
	 * when the server's last_zip_time differs from the stored one. An equal time hides the button.
	 * A JSONException is printed, and the button stays as it was.
	 */
	private void kiemTraCapNhat(final DownloadInfo downloadInfo, final TextView stopBtn) {
		AppConfig.setSPStringValue(activity, Constants.strItemIdMonTai, downloadInfo.getIdMon());
		DataServices.checkMonHoc(activity, new NetworkListener() {

			@Override
			public void onNetworkReload() {

			}

			@Override
			public boolean onNetworkSuccess(JSONObject jResults) {
				try {
					JSONObject jsonZipStatus = jResults.getJSONObject("zip_status");
					if  (!jsonZipStatus.getString("last_zip_time").equals(downloadInfo.getLastZipTime())) {
						blCheckShowUpdate = true;
					}else {
						blCheckShowUpdate = false;
					}
					if (blCheckShowUpdate){
						stopBtn.setVisibility(View.VISIBLE);
						stopBtn.setText("Cập nhật");
					}else {
						stopBtn.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public boolean onNetworkSuccess(JSONArray jResults) {
				return false;
			}

			@Override
			public void onNetworkError() {
			}
		});
	}


	public class DownloadHolder extends BaseDownloadHolder {

		@ViewInject(R.id.tv_dangtai_mon)
		private TextView tvDangtai;
		@ViewInject(R.id.intro_taive_mon)
		private TextView intro;

		@ViewInject(R.id.download_label_mon)
		private TextView label;
		@ViewInject(R.id.download_stop_btn_mon)
		private TextView stopBtn;
		@ViewInject(R.id.download_remove_btn_mon)
		private ImageView removeBtn;
		@ViewInject(R.id.rl_mon_tai_mon)
		private RelativeLayout rlMonTai;
		@ViewInject(R.id.rl_item_mon)
		private RelativeLayout rlItem;
		@ViewInject(R.id.download_pb_mon)
		public ProgressBar progressBar;

		public DownloadHolder(DownloadInfo downloadInfo) {
			super(downloadInfo);
		}

		/**
		 * The progress percentage is progress*100/fileLength; for example, 250 of 1000 gives 25. A
		 * length of 0 or less shows 0 and avoids dividing by zero.
		 */
		public void refresh() {
			label.setText(downloadInfo.getFileName());

			if  (downloadInfo.getFileLength() > 0) {
				progressBar.setProgress((int)(downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}
			HttpHandler.State state = downloadInfo.getState();
			// WAITING, STARTED and CANCELLED only ask the list to redraw. LOADING shows the
			// "downloading" label and progress bar and hides the button.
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
					notifyDataSetChanged();
					break;
				case SUCCESS:
					tvDangtai.setVisibility(View.GONE);
					intro.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					stopBtn.setVisibility(View.GONE);
					// The update check runs only when the manager list holds more than one entry
					// and the subject was not bought as part of a class ("Mua lớp").
					if (downloadInfoList.size() > 1) {
						if (!"Mua lớp".equals(downloadInfo.getIntroText())) {

							kiemTraCapNhat(downloadInfo, stopBtn);
						}
					}

					break;
				case FAILURE:
					// A failed download shows the button as "continue" (Tiếp tục). stop() then
					// resumes it through the FAILURE case.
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
		 * Tapping a row writes the subject's details into shared preferences and subscribes to the
		 * class topic. For "sbt" subjects, it moves the extracted folder, then finishes the
		 * activity so that another screen can read those values.
		 */
		@OnClick(R.id.rl_mon_tai_mon)
		public void xemMonOff(View view) {
			AppConfig.setSPStringValue(activity, Constants.timeOder, downloadInfo.getTimeOder());
			AppConfig.setSPStringValue(activity, Constants.strXbookType, downloadInfo.getTypeMonHoc());
			AppConfig.setSPStringValue(activity, Constants.strTitleObject, downloadInfo.getFileName());
			AppConfig.setSPStringValue(activity, Constants.strCheckObject, "true");
			AppConfig.setSPStringValue(activity, Constants.strItemId, downloadInfo.getIdMon());
			AppConfig.setSPStringValue(activity, Constants.strTitleClass, "Lớp " + downloadInfo.getLop());
			AppConfig.setSPStringValue(activity, Constants.strNumberClass, downloadInfo.getLop());
			AppConfig.setSPStringValue(activity, Constants.selectSpinner, downloadInfo.getLop());
			AppConfig.setSPStringValue(activity, Constants.strOrderId, downloadInfo.getOderId());
			AppConfig.setSPStringValue(activity, Constants.purchaseToken, downloadInfo.getPurchaseToken());
			Helper.subscribeTopicForClass();
			// "sbt" subjects are moved into the "sbt/" sub-folder before being opened
			File folder = new File(Constants.folderSave + "sbt/");
			// list() returns null when sbt/ is missing. That case is treated like an empty folder,
			// so an "sbt" subject is moved unconditionally.
			String[] folderList = folder.list();
			int folderCount = 0;
			if(folderList == null){
				folderCount = 0;
			}else{
				folderCount = folderList.length;
			}
			if  (folderCount > 0) {
				// The loop stops at the first entry whose name differs from the subject id, and
				// moves the subject there if it is "sbt". If sbt/ holds only a folder named after
				// this subject, nothing is moved. With entries ["A","B"] and id "A", the move
				// happens at "B".
				for  (int i = 0; i < folderCount; i++ ) {
					if  (!(folderList[i].equals(downloadInfo.getIdMon()))) {
						if  ("sbt".equals(downloadInfo.getTypeMonHoc())) {
							try {
								File folderSource = new File(Constants.folderSave + downloadInfo.getIdMon() + "/");
								File folderDest = new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() );
								if  (!folderDest.exists()) {
									folderDest.mkdirs();
								}
								// The move is a copy followed by deleting the source. An
								// IOException is printed, and the activity still finishes.
								DiChuyenThuMucLib.copyFolder(folderSource, folderDest);
								XoaThuMucCoThuMucConLib.rmdir(folderSource);
							} catch  (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}else{
				if  ("sbt".equals(downloadInfo.getTypeMonHoc())) {
					try {
						File folderSource = new File(Constants.folderSave + downloadInfo.getIdMon() + "/");
						File folderDest = new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() );
						if  (!folderDest.exists()) {
							folderDest.mkdirs();
						}
						DiChuyenThuMucLib.copyFolder(folderSource, folderDest);
						XoaThuMucCoThuMucConLib.rmdir(folderSource);
					} catch  (IOException e) {
						e.printStackTrace();
					}
				}
			}
			activity.finish();
		}

		/**
		 * Asks for confirmation first. "Yes" removes the manager entry, the downloaded archive,
		 * the extracted folder (under sbt/ for "sbt" subjects, otherwise directly under
		 * folderSave) and the ticked database row. AlertDialog.show throws BadTokenException when
		 * the activity window is already gone, and that case is ignored here.
		 */
		@OnClick(R.id.download_remove_btn_mon)
		public void remove(View view) {
			try {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setTitle("Xóa môn học");
				dialogBuilder.setMessage("Bạn muốn xóa môn học này?");
				dialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							downloadManager.removeDownload(downloadInfo);
							File file = new File(downloadInfo.getFileSavePath());
							if (file.exists()) {
								file.delete();
							}
							if  ("sbt".equals(downloadInfo.getTypeMonHoc())) {
								XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/"));
							} else {
								XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + downloadInfo.getIdMon() + "/"));
							}
							db.deleteTicked(downloadInfo.getIdMon());
							notifyDataSetChanged();
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						dialog.dismiss();
					}
				});
				dialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogBuilder.create();
				dialogBuilder.show();
			} catch (WindowManager.BadTokenException exception) {
			}

		}

		/**
		 * One button serves three roles. During STARTED or LOADING it stops the download. After
		 * CANCELLED, SUCCESS or FAILURE it fetches a fresh link and resumes or updates. Single
		 * purchases ("Mua môn lẻ") and subjects from a class combo take different paths. WAITING
		 * does nothing.
		 */
		@OnClick(R.id.download_stop_btn_mon)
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
				case SUCCESS:
					AppConfig.setSPStringValue(activity, Constants.strOrderId, downloadInfo.getOderId());
					idMon = downloadInfo.getIdMon();
					if  ("Mua môn lẻ".equals(downloadInfo.getIntroText())) {
						resumeDownloadWithNewUrl();
					}else {
						resumeMonTrongCombo();
					}
					break;
				case FAILURE:
					AppConfig.setSPStringValue(activity, Constants.strOrderId, downloadInfo.getOderId());
					idMon = downloadInfo.getIdMon();
					if  ("Mua môn lẻ".equals(downloadInfo.getIntroText())) {
						resumeDownloadWithNewUrl();
					} else {
						resumeMonTrongCombo();
					}
					break;
			}
		}
		/**
		 * Stored zip links are replaced by the server's current zip_link before any resume. If
		 * last_zip_time matches, the partial download continues with the new URL. If not, the old
		 * entry, files and ticked row are removed, a new download is added with today's date in
		 * day/month/year form, and the subject is ticked again.
		 */
		private void resumeDownloadWithNewUrl() {
			AppConfig.setSPStringValue(activity, Constants.strItemIdMonTai, downloadInfo.getIdMon());
			DataServices.checkMonHoc(activity, new NetworkListener() {

				@Override
				public void onNetworkReload() {

				}

				@Override
				public boolean onNetworkSuccess(JSONObject jResults) {
					try {
						JSONObject jsonZipStatus = jResults.getJSONObject("zip_status");
						url = jsonZipStatus.getString("zip_link");
						downloadInfo.setDownloadUrl(url);
						String capnhat = jsonZipStatus.getString("last_zip_time");
						if(capnhat.equals(downloadInfo.getLastZipTime())){
							downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
							refresh();
						}else{
							try
							{
								downloadManager.removeDownload(downloadInfo);
								File file = new File(downloadInfo.getFileSavePath());
								if (file.exists()) {
									file.delete();
								}
								if  ("sbt".equals(downloadInfo.getTypeMonHoc())) {
									XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/"));
								} else {
									XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + downloadInfo.getIdMon() + "/"));
								}
								db.deleteTicked(downloadInfo.getIdMon());
								notifyDataSetChanged();
							} catch (DbException e) {
								LogUtils.e(e.getMessage(), e);
							}
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
							Calendar c = Calendar.getInstance();
							String currentDate = sdf.format(c.getTime());
							// The new entry keeps the old name, class, id, order id, purchase
							// token and type, with the server's last_zip_time. The save path is
							// folderSave plus the file name.
							downloadManager.addNewDownload(url, downloadInfo.getFileName(), "Mua môn lẻ",
									downloadInfo.getLop(),
									Constants.folderSave + downloadInfo.getFileName(), downloadInfo.getIdMon(), "1", capnhat, downloadInfo.getOderId(), downloadInfo.getPurchaseToken(), currentDate, downloadInfo.getTypeMonHoc(),true,true,
									new DownloadRequestCallBack());

							final Subject subject = new Subject();
							subject.setItem_id(downloadInfo.getIdMon());
							subject.setName(downloadInfo.getFileName());
							db.insertTicked(subject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (DbException e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public boolean onNetworkSuccess(JSONArray jResults) {
					return false;
				}

				@Override
				public void onNetworkError() {
				}
			});
			// Requests a redraw as soon as checkMonHoc returns. The response handler makes its own
			// refresh or notify calls.
			notifyDataSetChanged();
		}
		/**
		 * For combo purchases, the response lists sub_items. Only the item whose id equals idMon,
		 * which stop() sets, is used. Its link, title, last_zip_time and size then drive the
		 * resume or the re-download.
		 */
		private void resumeMonTrongCombo() {
			AppConfig.setSPStringValue(activity, Constants.strItemIdMonTai, downloadInfo.getIdMon());
			DataServices.checkMonHoc(activity, new NetworkListener() {

				@Override
				public void onNetworkReload() {

				}

				@Override
				public boolean onNetworkSuccess(JSONObject jResults) {
					try {
						JSONObject jsonZipStatus = jResults.getJSONObject("zip_status");
						JSONArray jsonSubItems = jsonZipStatus.getJSONArray("sub_items");
						for(int i = 0; i < jsonSubItems.length();i++)
						{
							idMonHoc = jsonSubItems.getJSONObject(i).getString("id");

							if (idMon.equals(idMonHoc)) {
								url = jsonSubItems.getJSONObject(i).getString("zip_link");
								downloadInfo.setDownloadUrl(url);
								tenMonHoc = jsonSubItems.getJSONObject(i).getString("subject_title");
								lastZipTime = jsonSubItems.getJSONObject(i).getString("last_zip_time");
								zipSize = Integer.parseInt(jsonSubItems.getJSONObject(i).getString("zip_size"));
								// zip_size is divided by 1000 using integer division and compared
								// with MainActivity.freeExternalValue. For example, with zip_size
								// 5,000,000 the quotient is 5000. If freeExternalValue is 4000, a
								// "not enough storage" toast is shown and the item is skipped.
								if (zipSize / 1000 > MainActivity.freeExternalValue ) {
									Toast.makeText(activity, "Không đủ bộ nhớ để lưu môn học!", Toast.LENGTH_SHORT).show();
									continue;
								}
								try {
									if  (url != null) {

										if  (lastZipTime.equals(downloadInfo.getLastZipTime())) {
											downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
											refresh();
										} else {
											try
											{
												downloadManager.removeDownload(downloadInfo);
												File file = new File(downloadInfo.getFileSavePath());
												if (file.exists()) {
													file.delete();
												}
												if  ("sbt".equals(downloadInfo.getTypeMonHoc())) {
													XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + "sbt/" + downloadInfo.getIdMon() + "/"));
												} else {
													XoaThuMucCoThuMucConLib.rmdir(new File(Constants.folderSave + downloadInfo.getIdMon() + "/"));
												}
												db.deleteTicked(downloadInfo.getIdMon());
												notifyDataSetChanged();
											} catch (DbException e) {
												LogUtils.e(e.getMessage(), e);
											}
											SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
											Calendar c = Calendar.getInstance();
											String currentDate = sdf.format(c.getTime());
											// The re-added entry takes the sub-item's title and
											// id. Its order id and purchase token come from
											// preferences, not from the old entry, and it is
											// marked "Mua lớp" so that refresh() skips the update
											// check for it.
											downloadManager.addNewDownload(url, tenMonHoc, "Mua lớp",
													downloadInfo.getLop(),
													Constants.folderSave + tenMonHoc, idMonHoc, "1", lastZipTime, AppConfig.getSPStringValue(activity, Constants.strOrderId),
													AppConfig.getSPStringValue(activity, Constants.purchaseToken), currentDate, downloadInfo.getTypeMonHoc(),true,true,
													new DownloadRequestCallBack());

											final Subject subject = new Subject();
											subject.setItem_id(idMonHoc);
											subject.setName(tenMonHoc);
											db.insertTicked(subject);
										}

									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public boolean onNetworkSuccess(JSONArray jResults) {
					return false;
				}

				@Override
				public void onNetworkError() {
				}
			});
		}
	}
}
