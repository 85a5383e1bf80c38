/*
 * Lists the subjects of one category tab and lets the user buy one as a store subscription, then
 * download its content. onCreate binds the in-app billing service, and that connection fills
 * mService. A tap runs muaMon, which opens the purchase screen or else goes straight to the
 * purchase check. taiMonDaMua looks for the subject among owned purchases; on a match, taiMon
 * stores the purchase details in preferences, asks the server for the zip link and adds the
 * download to DownloadManager. monDangMua carries the subject across the purchase screen to
 * onActivityResult.
 */
package com.tp.velvotro.fragment;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.lidroid.xutils.exception.DbException;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.DownloadMonOffAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaiMonFragment extends FragmentBase {
    /**
     * Request code that onActivityResult matches to tell this purchase result from others.
     */
    private static final int REQUEST_MUA_MON = 1001;
    int position;
    /**
     * Set when the subject list loads; taiMon saves it and passes it as typeMonHoc, so it is null
     * until the list has arrived.
     */
    String xbookType;
    GridView gvTaiMon;
    ArrayList<Subject> listMon;
    DownloadMonOffAdapter adapter;
    IInAppBillingService mService;
    /**
     * The subject whose purchase is in progress; taiMonDaMua clears it as soon as it starts, so a
     * second result is ignored.
     */
    Subject monDangMua;

    public TaiMonFragment() {
    }

    public static TaiMonFragment newInstance(int position) {
        TaiMonFragment fragment = new TaiMonFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service drops, so muaMon shows the connection error instead of
            // calling a dead binder.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind names the store package explicitly; the connection arrives asynchronously, so
        // mService stays null until onServiceConnected runs.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tai_mon, container, false);
        position = getArguments().getInt("position");
        gvTaiMon = view.findViewById(R.id.gv_tai_mon);
        listMon = new ArrayList<>();
        adapter = new DownloadMonOffAdapter(mActivity, R.layout.item_mon_offline, listMon);
        gvTaiMon.setAdapter(adapter);
        gvTaiMon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                muaMon(listMon.get(pos));
            }
        });
        loadMon();
        return view;
    }

    @Override
    public void onDestroy() {
        if (mService != null) {
            mActivity.unbindService(mServiceConn);
        }
        super.onDestroy();
    }

    private void loadMon() {
        DataServices.showCategorySubjects(mActivity, new NetworkListener() {
            @Override
            public void onNetworkReload() {
            }

            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    // listMon is a new list for each onCreateView, and each load appends to it
                    // without clearing.
                    JSONObject tab = response.getJSONArray("list_data").getJSONObject(position);
                    xbookType = tab.getString("xbook_type");
                    JSONArray subjects = tab.getJSONArray("list_subject");
                    for (int i = 0; i < subjects.length(); i++) {
                        listMon.add(new Subject(subjects.getJSONObject(i), position));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    // Asks the store to buy the subject; if it does not open a purchase, the subject downloads only when already bought
    private void muaMon(Subject subject) {
        if (mService == null) {
            Toast.makeText(mActivity, "Không kết nối được dịch vụ thanh toán!", Toast.LENGTH_SHORT).show();
            return;
        }
        monDangMua = subject;
        try {
            // Asks for a buy intent for the subject's item id as a subscription, with an empty
            // payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), subject.getItem_id(), "subs", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Any other response, a missing BUY_INTENT, or a RemoteException or
            // SendIntentException falls through to taiMonDaMua.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0 && pendingIntent != null) {
                mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_MUA_MON, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        taiMonDaMua();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The purchase check runs whatever resultCode is, so a cancelled purchase ends in the
        // not-bought message unless the subject was already owned.
        if (requestCode == REQUEST_MUA_MON && monDangMua != null) {
            taiMonDaMua();
        }
    }

    // Downloads monDangMua when getPurchases lists it, otherwise tells the user it is not bought
    private void taiMonDaMua() {
        Subject subject = monDangMua;
        // Cleared first so the subject is handled only once, whatever the outcome.
        monDangMua = null;
        try {
            // Subscription purchases for this package; each entry of INAPP_PURCHASE_DATA_LIST is a
            // JSON string read here for productId, orderId and purchaseToken.
            Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "subs", "");
            ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (ownedItems.getInt("RESPONSE_CODE") == 0 && purchaseData != null) {
                for (String data : purchaseData) {
                    JSONObject purchase = new JSONObject(data);
                    // The first purchase whose productId equals the subject's item id wins, and
                    // its orderId and purchaseToken go with the download.
                    if (subject.getItem_id().equals(purchase.getString("productId"))) {
                        taiMon(subject, purchase.getString("orderId"), purchase.getString("purchaseToken"));
                        return;
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
        // Reached when nothing matches, the response is non-zero, the list is missing, or a
        // RemoteException or JSONException is thrown.
        Toast.makeText(mActivity, "Bạn chưa mua môn " + subject.getName() + "!", Toast.LENGTH_SHORT).show();
    }

    private void taiMon(final Subject subject, final String orderId, final String token) {
        // These preferences are written before the server check, so they hold this subject's
        // purchase even when the request fails.
        AppConfig.setSPStringValue(mActivity, Constants.strItemIdMonTai, subject.getItem_id());
        AppConfig.setSPStringValue(mActivity, Constants.strOrderId, orderId);
        AppConfig.setSPStringValue(mActivity, Constants.purchaseToken, token);
        AppConfig.setSPStringValue(mActivity, Constants.strXbookType, xbookType);
        DataServices.checkMonHoc(mActivity, new NetworkListener() {
            @Override
            public void onNetworkReload() {
            }

            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    JSONObject zipStatus = response.getJSONObject("zip_status");
                    // Today's date as day/month/year from the device clock and default time zone,
                    // stored as the download's order time.
                    String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                    // The zip is saved as folderSave plus the subject name with type "1", so
                    // DownloadRequestCallBack unzips it into folderSave + idMon + "/" with no
                    // "sbt/" part; autoResume and autoRename are both on.
                    DownloadService.getDownloadManager(mActivity).addNewDownload(zipStatus.getString("zip_link"),
                            subject.getName(),
                            "Mua môn lẻ",
                            AppConfig.getSPStringValue(mActivity, Constants.strNumberClass),
                            Constants.folderSave + subject.getName(),
                            subject.getItem_id(),
                            "1",
                            zipStatus.getString("last_zip_time"),
                            orderId,
                            token,
                            today,
                            xbookType,
                            true, true,
                            new DownloadRequestCallBack());
                    // The subject is marked in the local database and the grid is redrawn only
                    // after the download was added without an exception.
                    DatabaseHandlerLGH.getInstance(mActivity).insertTicked(subject);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(mActivity, "Đang tải môn " + subject.getName(), Toast.LENGTH_SHORT).show();
                } catch (JSONException | DbException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {
                // On a network error only a toast shows; the preferences written above are kept.
                Toast.makeText(mActivity, "Không có kết nối internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
