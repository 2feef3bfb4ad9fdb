/*
 * Scans for videos in the background and grows the loader's item list as each playable one is
 * found. LoadTask gets per-folder lists from VideoFolderScanner, keeps the files VideoFileChecker
 * accepts, numbers the folders that contribute, and publishes each video to the UI thread. There
 * each video is appended and pushed through setItems, so listeners see the list grow. At the end
 * the loader disables itself and finish delivers the full list.
 */
package com.prirovik.videos.c;

import android.content.Context;
import android.os.AsyncTask;

import com.prirovik.videos.model.VideoItem;
import com.prirovik.videos.e.a.AsyncLoader;
import com.prirovik.videos.f.VideoFileChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFolderLoader extends AsyncLoader<VideoItem> {
    private Context context;
    private LoadTask loadTask;

    public VideoFolderLoader(Context context) {
        this.context = context;
    }

    @Override
    protected void startLoading() {
        // loadTask is not cleared when a scan ends, so a second start without reset does nothing;
        // reset, which reload calls, nulls it.
        if (loadTask == null) {
            loadTask = new LoadTask();
            // A fresh single-thread executor per run keeps this scan off the shared AsyncTask
            // pool; shut down once the scan is queued, its thread ends when the scan does.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            loadTask.executeOnExecutor(executor, new Integer[0]);
            executor.shutdown();
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (loadTask != null) {
            // A cancelled AsyncTask does not reach onPostExecute, so the old scan cannot finish
            // into the list, and nulling the field lets the next startLoading create a fresh task.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    class LoadTask extends AsyncTask<Integer, VideoItem, List<VideoItem>> {
        /**
         * Filled only on the UI thread by onVideoProgress; the scan returns this same list, so
         * onPostExecute receives what the progress updates added.
         */
        List<VideoItem> results;

        public LoadTask() {
            results = new ArrayList<>();
        }

        @Override
        protected List<VideoItem> doInBackground(Integer... params) {
            return collectVideos(params);
        }

        @Override
        protected void onPostExecute(List<VideoItem> videoItems) {
            onVideosLoaded(videoItems);
        }

        @Override
        protected void onProgressUpdate(VideoItem... values) {
            onVideoProgress(values);
        }

        protected List<VideoItem> collectVideos(Integer... params) {
            VideoFolderScanner scanner = new VideoFolderScanner();
            List<ArrayList<VideoItem>> allList = scanner.loadFolders(context);

            // Starts at -1 so the first folder with a supported video gets index 0, e.g. folders
            // [empty album, Camera with a.mp4, Movies with only unsupported files, Download with
            // d.mp4] give Camera 0 and Download 1.
            int pos = -1;
            for(ArrayList<VideoItem> list : allList) {
                if(list.size() == 0) {
                    continue;
                }

                // the folder index only advances for folders holding at least one supported video
                boolean hasNew = false;
                for (VideoItem item : list) {
                    if (VideoFileChecker.isSupportedVideo(item.getPath())) {
                        if(!hasNew) {
                            hasNew = true;
                            pos++;
                        }
                        item.setFolderIndex(pos);
                        publishProgress(item);
                    }
                }
            }

            return results;
        }

        protected void onVideoProgress(VideoItem... values) {
            super.onProgressUpdate(values);
            results.addAll(Arrays.asList(values));
            // setItems copies the whole list and notifies listeners, so every found video triggers
            // a full update of the view.
            setItems(results);
        }

        protected void onVideosLoaded(List<VideoItem> data) {
            super.onPostExecute(data);
            // With enabled off, any later start() returns false until reload or refresh turns it
            // back on.
            disable();
            // The progress updates already set these items; finish adds them again.
            clearItems();
            finish(data);
        }
    }
}
