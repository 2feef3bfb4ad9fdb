/*
 * Base tab fragment that owns one AudioPlayer and turns its callbacks into UI: a progress dialog
 * for download-only requests, list refreshes when play state changes, and a
 * MusicDownloadFinishEvent once a file is saved. The player is created and the fragment registered
 * on Bus in onActivityCreated, and both are undone in onDestroyView, so the play, stop and query
 * methods expect to run between those two calls. Subclasses supply refreshList and onOperateClick,
 * and list rows call isSelected and isDownloading to draw their state. Hiding the tab, pausing or
 * a StopMusicEvent stops everything.
 */
package com.prirovik.music.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prirovik.events.Bus;
import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.events.MusicDownloadFinishEvent;
import com.prirovik.music.events.StopMusicEvent;
import com.prirovik.music.network.AudioPlayer;
import com.prirovik.music.widgets.MusicDownloadProgressDialog;
import com.prirovik.widgets.tab.TabFragment;

public abstract class BaseFragment extends TabFragment implements MusicListAdapter.ItemActionListener, AudioPlayer.Callback {

    private AudioPlayer downloader;
    private MusicDownloadProgressDialog progressDialog;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDownloader();
    }

    private void initDownloader() {
        Bus.register(this);
        downloader = new AudioPlayer(this);
    }

    /**
     * While this audio is still downloading, taps are ignored. Otherwise a tap on the playing item
     * stops it, and a tap on any other item plays it, since AudioPlayer stops the current item
     * before starting a new one.
     */
    public void toggleAudio(final Audio audio) {
        if (isDownloading(audio)) {
            return;
        }
        if (isSelected(audio)) {
            stopAll();
        } else {
            playAudio(audio);
        }
    }


    /**
     * Download-only mode: play(audio, false) makes AudioPlayer call onDownloadStart, which shows
     * the progress dialog, and later onDownloadFinished, instead of starting playback.
     */
    public void downloadAudio(Audio audio) {
        if (downloader != null) {
            downloader.stop();
        }
        downloader.play(audio, false);
    }

    @Override
    public boolean isDownloading(Audio audio) {
        return downloader.isDownloading(audio);
    }

    @Override
    public boolean isSelected(Audio audio) {
        return downloader.isPlaying(audio);
    }

    public void stopAll() {
        if (downloader != null) {
            downloader.stop();
        }
        refreshList();
    }

    protected void playAudio(Audio audio) {
        downloader.play(audio, true);
        refreshList();
    }

    public abstract void onOperateClick(int position);

    public abstract void refreshList();

    /**
     * Leaving the tab stops playback and downloads; becoming visible starts nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopAll();
        }
    }

    public void onEventMainThread(StopMusicEvent event) {
        stopAll();
    }

    /**
     * AudioPlayer has already set the download path on this Audio before calling back.
     */
    @Override
    public void onDownloadFinished(Audio audio) {
        dismissProgressDialog();
        new MusicDownloadFinishEvent(audio).post();
    }

    @Override
    public void onDownloadStart() {
        showProgressDialog();
    }

    @Override
    public void onProgress(int progress) {
        // Progress is applied only while the dialog is showing and the host activity is still
        // alive.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Any earlier dialog is dismissed first so only one is tracked; cancelling the new one stops
     * the download through stopAll.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new MusicDownloadProgressDialog(getActivity());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAll();
            }
        });
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Without an activity, the dialog is left as it is and the field keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDownloadFailed() {
        Toast.makeText(getContext(), ResourceIds.string.music_download_failed, Toast.LENGTH_LONG).show();
        dismissProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshList();
    }

    @Override
    public void onPlayStart() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshList();
    }

    @Override
    public void onPlayFinished() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshList();
    }

    @Override
    public void onItemBound(MusicListAdapter.AudioViewHolder vh, final int position) {
        // The click listener is set again on every bind, so a recycled view always reports its
        // current position to onOperateClick.
        vh.operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOperateClick(position);
            }
        });
    }

    /**
     * Pausing stops audio and closes the dialog, so nothing keeps downloading or playing while
     * another screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAll();
        dismissProgressDialog();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before release means no StopMusicEvent reaches a fragment whose player has
        // been released.
        Bus.unregister(this);
        downloader.release();
    }

}
