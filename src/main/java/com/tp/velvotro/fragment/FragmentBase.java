/*
 * A parent for the app's fragments. It keeps the host activity once attached and records whether a
 * network is connected in netWork.
 */
package com.tp.velvotro.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

public class FragmentBase extends Fragment {

    public Activity mActivity;
    public boolean netWork;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // mActivity stays null until onAttach. checkNetWork reads it, so checkNetWork must
            // only run after attachment.
            mActivity = (Activity) context;
        }
    }

    public void checkNetWork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection, so this gives false.
        netWork = activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Tra ve true neu fragment da xu ly nut Back
    public boolean onBackPressed() {
        return false;
    }
}
