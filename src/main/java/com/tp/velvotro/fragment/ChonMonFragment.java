/*
 * Shows, in a three-column grid, the subjects of the category tab picked by the position argument,
 * under a full-width title row. onCreateView builds the adapter over the shared items and
 * arrXbookType lists and starts the request. When the response arrives, both lists are refilled in
 * place and the adapter is notified, so the adapter must keep these same list objects.
 */
package com.tp.velvotro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.ChonMonAdapter;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Cac mon cua tab thu "position" trong AcSlideChangeObject
public class ChonMonFragment extends Fragment {
    public static boolean checkFinishFrag;
    int position;
    RecyclerView rvChonMon;
    /**
     * A mixed list: the String title first, then Subject entries; the grid and the adapter tell
     * them apart by type.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * One xbook_type per tab in list_data order, handed to the adapter along with the tab
     * position.
     */
    ArrayList<String> arrXbookType = new ArrayList<>();

    public static ChonMonFragment newInstance(int position) {
        ChonMonFragment fragment = new ChonMonFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chon_mon, container, false);
        // getArguments holds the position set by newInstance; a fragment created without those
        // arguments gets a null bundle here.
        position = getArguments().getInt("position");
        rvChonMon = view.findViewById(R.id.rv_chon_mon);
        final ChonMonAdapter adapter = new ChonMonAdapter(getActivity(), items, arrXbookType, String.valueOf(position));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // A subject takes one of the three columns and the title takes the whole row; e.g.
                // a title and four subjects lay out as the title alone, then three subjects, then
                // one.
                return items.get(pos) instanceof Subject ? 1 : 3;
            }
        });
        rvChonMon.setLayoutManager(layoutManager);
        rvChonMon.setAdapter(adapter);
        loadSubject(adapter);
        return view;
    }

    public void loadSubject(final ChonMonAdapter adapter) {
        DataServices.showCategorySubjects(getActivity(), new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    JSONArray listData = response.getJSONArray("list_data");
                    // Both lists are cleared before refilling, so a repeated response does not
                    // duplicate rows.
                    items.clear();
                    arrXbookType.clear();
                    for (int i = 0; i < listData.length(); i++) {
                        arrXbookType.add(listData.getJSONObject(i).getString("xbook_type"));
                    }
                    // position must be a valid index into list_data; otherwise getJSONObject
                    // throws, items stays cleared and the adapter is not notified.
                    JSONObject tab = listData.getJSONObject(position);
                    items.add(tab.getString("title"));
                    JSONArray listSubject = tab.getJSONArray("list_subject");
                    for (int i = 0; i < listSubject.length(); i++) {
                        items.add(new Subject(listSubject.getJSONObject(i), position));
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
            public void onNetworkReload() {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
}
