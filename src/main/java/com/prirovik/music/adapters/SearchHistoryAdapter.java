/*
 * Shows past search terms as a simple text list. setItems swaps the whole array and refreshes the
 * list; a null array shows nothing.
 */
package com.prirovik.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.music.R;

public class SearchHistoryAdapter extends BaseAdapter {
    private String[] items;
    private final LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the array by reference and redraws at once.
     */
    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null out of range instead of throwing.
        if (items != null && position < items.length) {
            return items[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_search_history_list_item, parent, false);

            holder = new SearchHistoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }
        // Indexes the array directly, relying on the list only asking for positions below
        // getCount.
        String name = items[position];
        holder.nameView.setText(name);

        return convertView;
    }

    public static class SearchHistoryViewHolder {
        public TextView nameView;
    }
}
