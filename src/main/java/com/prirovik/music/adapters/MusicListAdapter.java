/*
 * Binds a list of audio tracks mixed with Facebook ad rows, reading items from an AudioSource set
 * through setDataSource. Each track row shows cover, title and author, plus one of three states
 * chosen by an ItemActionListener: downloading (progress wheel), selected (animated playing icon,
 * highlighted text) or idle (play button). The listener also gets each bound holder last, so it
 * can add per-row behaviour. Ad and track rows use separate view types so recycled views never
 * cross between layouts.
 */
package com.prirovik.music.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.prirovik.music.R;
import com.prirovik.music.beans.AdAudio;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.source.AudioSource;
import com.prirovik.zenad.facebook.FacebookMusicAdView;

/**
 * Base for the music, dubs, hot, local and search result list adapters.
 */
public class MusicListAdapter extends BaseAdapter {

    private AudioSource dataSource;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; without it track rows show cover and text but their state views are left as last
     * set.
     */
    private ItemActionListener listener;

    public MusicListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must be given a non-null source, since setAdapter is called on it straight away.
     */
    public void setDataSource(AudioSource dataSource) {
        this.dataSource = dataSource;
        this.dataSource.setAdapter(this);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.count();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    public Audio getAudio(int position) {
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
    public int getViewTypeCount() {
        //Audio & AdAudio
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        //Audio returns 0
        //AdAudio returns 1
        Audio audio = getAudio(position);
        if (audio instanceof AdAudio) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        Audio audio = getAudio(position);

        if (audio instanceof AdAudio) {
            // Ad rows are inflated anew on every call rather than reusing convertView, and an ad
            // is bound only when the AdAudio holds one.
            view = inflater.inflate(R.layout.music_hot_ad, parent, false);
            FacebookMusicAdView holder = (FacebookMusicAdView) view.findViewById(R.id.ad_view);

            Ad ad = ((AdAudio) audio).getAd();
            if (ad != null) {
                holder.onAdLoaded(ad);
            }


        } else {
            AudioViewHolder holder;
            // Because getItemViewType separates the pools, a non-null convertView here came from
            // this branch and carries an AudioViewHolder tag.
            if (convertView == null) {

                view = inflater.inflate(R.layout.music_list_item, parent, false);
                holder = new AudioViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (AudioViewHolder) convertView.getTag();
                view = convertView;
            }

            Glide.with(context).load(audio.getCover())
                    .placeholder(R.drawable.music_default_cover).error(R.drawable.music_default_cover)
                    .into(holder.coverView);

            holder.titleView.setText(audio.getTitle());
            holder.authorView.setText(audio.getAuthor().getDisplayName());


            if (listener != null) {
                // Stopped first so a recycled row never keeps animating; it restarts only for the
                // selected track.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingIcon.getDrawable();
                animationDrawable.stop();
                // Downloading wins over selected: a track that is both shows only the progress
                // wheel with normal text colors.
                if (listener.isDownloading(audio)) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.INVISIBLE);
                    holder.playingIcon.setVisibility(View.INVISIBLE);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.music_title_color));
                    holder.authorView.setTextColor(context.getResources().getColor(R.color.music_author_color));
                } else {
                    holder.downloadProgress.setVisibility(View.INVISIBLE);

                    if (listener.isSelected(audio)) {
                        holder.playButton.setVisibility(View.INVISIBLE);
                        holder.playingIcon.setVisibility(View.VISIBLE);
                        // Colors are set in every branch, since a recycled row may carry the
                        // colors of another state.
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.primary_color));
                        holder.authorView.setTextColor(context.getResources().getColor(R.color.primary_color));
                        animationDrawable.start();
                    } else {
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playingIcon.setVisibility(View.INVISIBLE);
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.music_title_color));
                        holder.authorView.setTextColor(context.getResources().getColor(R.color.music_author_color));
                    }
                }

                // Runs after the default state is applied, so anything the listener sets on the
                // holder overrides it.
                listener.onItemBound(holder, position);
            }
        }
        return view;
    }

    /**
     * Public so an ItemActionListener can reach the row views in onItemBound; operateView is
     * looked up here but not touched by this adapter.
     */
    public class AudioViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView authorView;
        public View operateView;
        public ImageView playButton;
        public ProgressWheel downloadProgress;
        public ImageView playingIcon;

        public AudioViewHolder(View convertView) {
            coverView = (ImageView) convertView.findViewById(R.id.cover);
            titleView = (TextView) convertView.findViewById(R.id.title);
            authorView = (TextView) convertView.findViewById(R.id.author);
            operateView = convertView.findViewById(R.id.operate);
            playButton = (ImageView) convertView.findViewById(R.id.play);
            downloadProgress = (ProgressWheel) convertView.findViewById(R.id.download_progress);
            playingIcon = (ImageView) convertView.findViewById(R.id.playing);
        }
    }

    /**
     * Supplies per-track state for binding and a hook after each track row is bound; ad rows never
     * reach it.
     */
    public interface ItemActionListener {
        boolean isSelected(Audio audio);

        boolean isDownloading(Audio audio);

        void onItemBound(AudioViewHolder holder, int position);
    }

}
