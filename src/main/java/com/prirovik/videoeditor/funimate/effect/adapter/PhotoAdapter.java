/*
 * Lists recorded frame files as thumbnails in a RecyclerView, loading each image from disk with
 * Glide. The thumbnail width is fixed once per adapter at one fifteenth of the screen width, and
 * each holder gets it when it is created.
 */
package com.prirovik.videoeditor.funimate.effect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.helpers.ScreenUtils;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private LayoutInflater inflater;
    private List<VideoFrameFileInfo> frames;
    private int frameSize;
    private Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Example: a screen 1080 pixels wide gives 72-pixel frames, and integer division drops any
        // remainder.
        frameSize = ScreenUtils.getScreenWidth(context) / 15;
    }

    public void setFrames(List<VideoFrameFileInfo> frames) {
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.effect_photo_list_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        VideoFrameFileInfo item = getFrame(position);
        Glide.with(context)
                .load("file://" + item.getFilePath())
                .centerCrop()
                .into(holder.imageView);
    }

    public VideoFrameFileInfo getFrame(int position) {
        // A missing list or a position at or past the end gives null.
        if (frames != null && frames.size() > position) {
            return frames.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return frames != null ? frames.size() : 0;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo);
            // The cast requires the photo view to sit inside a FrameLayout in the item layout.
            // Only the width is overridden; the height comes from the layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = frameSize;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
