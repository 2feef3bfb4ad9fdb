/*
 * Fills a three-column grid of audio categories, each cell showing a cover loaded with Glide and a
 * display name. Data comes from a CategorySource attached by setDataSource, which links the source
 * back to this adapter. Cell height is computed once in the constructor so cover plus title fit a
 * square column.
 */
package com.prirovik.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirovik.music.R;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.videoeditor.funimate.helpers.ScreenUtils;
import com.prirovik.music.source.CategorySource;

/**
 * Adapter for category grids; subclassed by DubsCategoryAdapter without changes.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private CategorySource dataSource;
    private LayoutInflater inflater;
    /**
     * Fixed pixel height applied to every inflated cell.
     */
    private int itemHeight;

    public CategoryGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        int width = ScreenUtils.getScreenWidth(context);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.music_grid_item_margin);
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.music_grid_item_title_size);
        // three columns: square cover width plus margin and title height
        itemHeight = margin + titleHeight + (width - margin * 4) / 3;
    }

    /**
     * Must be given a non-null source, since setAdapter is called on it straight away.
     */
    public void setDataSource(CategorySource dataSource) {
        this.dataSource = dataSource;
        this.dataSource.setAdapter(this);
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.count();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public AudioCategory getCategory(int position) {
        // Returns null for positions at or past count, or when no source is set.
        if (dataSource != null && dataSource.count() > position) {
            return dataSource.getItem(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.music_category_grid_item, parent, false);
            // The height is set only on freshly inflated cells; recycled cells already carry it.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            params.height = itemHeight;
            convertView.setLayoutParams(params);

            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // getView relies on position being below count, as the category is used without a null
        // check.
        AudioCategory category = getCategory(position);

        Glide.with(context).load(category.getPreview())
                .placeholder(R.drawable.music_default_cover).error(R.drawable.music_default_cover)
                .into(holder.coverView);

        holder.titleView.setText(category.getDisplayName());

        return convertView;
    }

    /**
     * Caches the cover and title views so recycled cells skip findViewById.
     */
    class CategoryViewHolder {
        public ImageView coverView;
        public TextView titleView;

        public CategoryViewHolder(View convertView) {
            coverView = (ImageView) convertView.findViewById(R.id.icon);
            titleView = (TextView) convertView.findViewById(R.id.title);
        }
    }
}
