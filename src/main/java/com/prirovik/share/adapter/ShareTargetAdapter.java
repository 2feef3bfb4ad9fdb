/*
 * Backs an Android list or grid of share targets: the caller hands in a list with setTargets, and
 * each row is inflated from the layout the subclass names, then filled with that target's icon and
 * name resources. Row views are recycled through a holder kept in the view's tag.
 */
package com.prirovik.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.share.R;
import com.prirovik.share.target.ShareTarget;

import java.util.List;

public abstract class ShareTargetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShareTarget> targets;

    public ShareTargetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list as given; this method does not call notifyDataSetChanged.
     */
    public void setTargets(List<ShareTarget> targets) {
        this.targets = targets;
    }

    @Override
    public int getCount() {
        // Before setTargets is called, the adapter reports zero rows.
        return targets != null ? targets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing.
        return targets != null && targets.size() > position ? targets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the layout's own params while leaving
            // attachment to the list.
            convertView = inflater.inflate(getLayoutResId(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShareTarget target = targets.get(position);
        viewHolder.icon.setImageResource(target.getIconResId());
        viewHolder.label.setText(target.getNameResId());

        return convertView;
    }

    protected abstract int getLayoutResId();

    /**
     * Caches the icon and name views so recycled rows skip findViewById; the item layout must
     * contain views with ids icon and name.
     */
    private class ViewHolder {
        ImageView icon;
        TextView label;

        public ViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.icon);
            label = (TextView) root.findViewById(R.id.name);
        }
    }
}
