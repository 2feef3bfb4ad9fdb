/*
 * Supplies cells and group headers to a sticky-header grid of video items. Cells take a fixed
 * height computed from screen width and margin, show a cycling background colour as a placeholder,
 * and load a thumbnail from the video file through Glide. Headers read their icon, name and
 * grouping id from the item at the same position. Both kinds of view reuse recycled views through
 * holder objects stored in the view tag.
 */
package com.prirovik.videos.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.prirovik.videos.R;
import com.prirovik.videos.model.VideoItem;
import com.prirovik.videoeditor.funimate.helpers.ScreenUtils;

import java.io.File;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context context;
    private int gridMargin;
    private List<VideoItem> items;
    private LayoutInflater inflater;
    private int itemHeight;
    /**
     * Cycled by position to give each cell a placeholder background while its thumbnail loads.
     */
    private int[] itemBackgroundColors = new int[] { R.color.main_video_item_bg_color_one,
            R.color.main_video_item_bg_color_two, R.color.main_video_item_bg_color_three,
            R.color.main_video_item_bg_color_four, R.color.main_video_item_bg_color_five,
            R.color.main_video_item_bg_color_six, R.color.main_video_item_bg_color_seven,
            R.color.main_video_item_bg_color_eight };

    public VideoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        gridMargin = context.getResources().getDimensionPixelOffset(R.dimen.my_video_grid_margin);
        // Cells are sized as if two columns share the width left after three margins: a 1080 px
        // screen with a 20 px margin gives (1080 - 60) / 2 = 510 px.
        itemHeight = (screenWidth - gridMargin * 3) / 2;
    }

    public void setItems(List<VideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The grid groups items by this id, so items meant to share a header need the same id.
     */
    @Override
    public long getHeaderId(int position) {
        VideoItem video = getVideo(position);
        return video.getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_videos_header, parent, false);
            holder = new HeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        VideoItem video = getVideo(position);
        holder.icon.setImageResource(video.getHeaderIcon());
        holder.title.setText(video.getHeaderName());
        return convertView;
    }

    class HeaderHolder {

        public TextView title;
        public ImageView icon;

        public HeaderHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.name);
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoItem getVideo(int position) {
        // Callers must keep position below getCount, as the list is indexed directly.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_videos_grid_item, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Height is set only when a cell is first inflated; recycled cells keep it.
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);
            holder = new ImageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        VideoItem video = getVideo(position);
        // Position 10 gives 10 % 8 = 2, the third colour.
        final int bgIndex = position % itemBackgroundColors.length;
        holder.thumbnail.setBackgroundResource(itemBackgroundColors[bgIndex]);
        // A recycled cell drops its previous thumbnail so only the background colour shows until
        // the new image loads.
        holder.thumbnail.setImageResource(android.R.color.transparent);
        // RESULT disk caching keeps the center-cropped image rather than the source frame.
        Glide.with(context).load(Uri.fromFile(new File(video.getPath()))).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                .into(holder.thumbnail);
        return convertView;
    }

    class ImageHolder {

        public ImageView thumbnail;

        public ImageHolder(View itemView) {
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
