/*
 * Backs a search suggestion list. Typing text runs nameFilter, which normalizes the text and
 * queries DatabaseHandlerLGH with it, plus an item id and type read through
 * AppConfig.getSPStringValue. On the UI side it then keeps only results whose normalized name
 * contains the normalized text. performFiltering and publishResults share the checkSearchShow
 * flag, so rows are replaced only after a query that returned a list. getView renders each kept
 * Search as its name in item_quick_search, and getCount caps the visible rows at six.
 */
package com.tp.velvotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.UTF8Tool;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class QuickSearchAdapter extends ArrayAdapter<Search> {
    Context context;
    int resource, textViewResourceId;
    String itemIdMonTai;
    String itemTypeMonTai;
    List<Search> items, tempItems, suggestions;
    /**
     * Set by performFiltering: false when the database returned null, true when it returned a
     * list; publishResults ignores results while it is false.
     */
    boolean checkSearchShow = false;

    public QuickSearchAdapter(Context c, int resource, int textViewResourceId, List<Search> items) {
        super(c, resource, textViewResourceId, items);
        this.context = c;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Caps the row count: with 10 matches only 6 rows are shown; with 4 matches, all 4 are
        // shown.
        return Math.min(6, super.getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderQuickSearch holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_quick_search, parent, false);
            holder = new ViewHolderQuickSearch();
            holder.tvSearch = convertView.findViewById(R.id.tv_quick_search);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderQuickSearch) convertView.getTag();
        }

        // Reads the list handed to the constructor, so position must stay below that list's size.
        Search search = items.get(position);

        if (search != null && holder.tvSearch != null) {
            holder.tvSearch.setText(search.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {

            // The string form of a chosen suggestion is its unaccented name from getNameKoDau, not
            // the display name that getView shows.
            return ((Search) resultValue).getNameKoDau();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty FilterResults with count 0, which publishResults
            // skips, leaving the current rows in place.
            if (constraint != null) {
                // A fresh list on each run, so matches from an earlier query are not carried into
                // this one.
                suggestions = new ArrayList<>();

                itemIdMonTai = AppConfig.getSPStringValue(context, Constants.strItemId);
                itemTypeMonTai = AppConfig.getSPStringValue(context, Constants.strXbookType);

                // The query key is the constraint passed through UTF8Tool.coDau2KoDau, with every
                // dot stripped, then lowercased.
                String key = UTF8Tool.coDau2KoDau(String.valueOf(constraint)).
                        replaceAll("\\.", "").toLowerCase();
                List<Search> searchList = DatabaseHandlerLGH.getInstance(getContext()).getAllContactsBySearch(key, itemIdMonTai, itemTypeMonTai);
                if (searchList == null) {
                    checkSearchShow = false;
                    // Returning null makes publishResults do nothing, so the previous suggestions
                    // stay on screen.
                    return null;
                }
                checkSearchShow = true;
                for (Search search : searchList) {
                    suggestions.add(search);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs only for a non-empty result from a query that did not come back null; otherwise
            // the displayed rows are left unchanged.
            if (results != null && results.count > 0 && checkSearchShow) {
                List<Search> filterList = (ArrayList<Search>) results.values;
                clear();

                // Rebuilds the same normalized key so each database result can be checked again
                // against the typed text.
                String key = UTF8Tool.coDau2KoDau(String.valueOf(constraint)).
                        replaceAll("\\.", "").toLowerCase();

                Iterator<Search> iterator = filterList.iterator();
                while (iterator.hasNext()) {
                    // An entry whose handling throws NullPointerException is skipped, and the loop
                    // moves on to the next one.
                    try {
                        Search search = iterator.next();
                        String name = UTF8Tool.coDau2KoDau(String.valueOf(search.getName())).
                                replaceAll("\\.", "").toLowerCase();
                        // Substring match on the normalized forms: a name whose normalized form is
                        // "hanoi" is kept for key "noi" but dropped for key "nio".
                        if (name.contains(key)) {
                            add(search);
                        }
                    } catch (NullPointerException | ConcurrentModificationException ignored) {
                    }
                }
                // Tells the attached view to redraw with the rows added above.
                notifyDataSetChanged();
            }
        }
    };

    class ViewHolderQuickSearch {
        TextView tvSearch;
    }
}
