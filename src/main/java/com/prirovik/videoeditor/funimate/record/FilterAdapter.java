/*
 * Feeds a RecyclerView with a fixed row of video filters, each shown with an icon, its name and a
 * border when it is the current selection. A tap on a different filter records it as selected and
 * hands it to the OnFilterSelectedListener.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.filter.VideoFilter;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.record.filters.NullFilter;
import com.prirovik.videoeditor.funimate.record.filters.ResourceFilter;

class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every adapter instance, with the no-op filter at index 0. bind reads this array
     * and filterIcons with the same position, and the item count comes from this array, so both
     * must keep the same order and length.
     */
    static final VideoFilter[] filters = {
            NullFilter.INSTANCE,
            new ResourceFilter(R.raw.copper_gleam, R.string.filter_name_copper),
            new ResourceFilter(R.raw.cinnamon, R.string.filter_name_cinnamon),
            new ResourceFilter(R.raw.canela, R.string.filter_name_canela),
            new ResourceFilter(R.raw.christmas, R.string.filter_name_chrismas),
            new ResourceFilter(R.raw.cold_day, R.string.filter_name_cold_day),
            new ResourceFilter(R.raw.old_red, R.string.filter_name_old_day),
            new ResourceFilter(R.raw.verde_azulado, R.string.filter_name_verde),
            new ResourceFilter(R.raw.winter, R.string.filter_name_winter),
            new ResourceFilter(R.raw.sweet_day, R.string.filter_name_sweet),
            new ResourceFilter(R.raw.wine, R.string.filter_name_wine),
    };

    /**
     * Icons parallel to filters: entry i is drawn for filters[i].
     */
    private final int[] filterIcons = {
            R.mipmap.filter_normal,
            R.mipmap.filter_copper_gleam,
            R.mipmap.filter_cinnamon_gleam,
            R.mipmap.filter_canela,
            R.mipmap.filter_christmas,
            R.mipmap.filter_cold_day,
            R.mipmap.filter_old_red,
            R.mipmap.filter_verde_azulado,
            R.mipmap.filter_winter,
            R.mipmap.filter_sweet_day,
            R.mipmap.filter_wine
    };

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View border;

        public FilterViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.filter_name);
            border = itemView.findViewById(R.id.border);
        }
    }

    interface OnFilterSelectedListener {
        void onFilterSelected(VideoFilter filter);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared by reference in bind and onClick, so only one of the instances in filters can show
     * as selected.
     */
    private VideoFilter selectedFilter;
    private OnFilterSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent, viewType);
    }

    /**
     * The inflater is created once here and reused for every row.
     */
    public FilterAdapter(Context context, VideoFilter selectedFilter) {
        this.context = context;
        this.selectedFilter = selectedFilter;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public FilterViewHolder create(ViewGroup parent, int type) {
        // Inflated without attaching to the parent, since RecyclerView attaches rows itself.
        return new FilterViewHolder(inflater.inflate(R.layout.filter_item, parent, false));
    }

    /**
     * The click handler keeps the position this row was bound with.
     */
    public void bind(FilterViewHolder holder, final int position) {
        holder.image.setImageResource(filterIcons[position]);
        final VideoFilter filter = filters[position];
        holder.name.setText(filter.getName(context));
        if (filter == selectedFilter) {
            holder.border.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.filter_name_color_select));
        } else {
            holder.border.setVisibility(View.GONE);
            holder.name.setTextColor(context.getResources().getColor(R.color.filter_name_color_normal));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFilter selection = filters[position];
                // A tap on the filter already selected does nothing, and without a listener the
                // selection stays unchanged too.
                if (selectedFilter != selection) {
                    if (listener != null) {
                        selectedFilter = selection;
                        listener.onFilterSelected(selectedFilter);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }
}
