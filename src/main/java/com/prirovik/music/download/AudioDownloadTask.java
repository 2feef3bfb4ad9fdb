/*
 * Configures a DownloadTask for audio files. A Builder assembles the URL, target path, overwrite
 * choice and caller listener. The constructor then installs a wrapping listener that re-posts
 * every download callback onto the Looper of the constructing thread, or onto the main Looper when
 * that thread has none. isStale turns the overwrite flag into the base class's decision on whether
 * an existing file is fetched again. After pause, any queued callback is dropped instead of
 * delivered, so the caller hears nothing more from that task.
 */
package com.prirovik.music.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.network.MusicPaths;

import java.io.File;

public class AudioDownloadTask extends DownloadTask {

    /**
     * Only pause assigns this. Each posted callback checks it when it runs, so a callback posted
     * before the pause but run after it is still suppressed.
     */
    private boolean paused;

    /**
     * Gives a no-op implementation of every callback, for callers that care about only some of
     * them.
     */
    public static class EmptyListener implements Listener {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess() {

        }
    }

    public static class DefaultListener extends EmptyListener {

    }

    private final boolean overwrite;
    private Listener callerListener;
    private Handler handler;

    /**
     * Called by Builder.build after its parameter checks. The base class calls listener methods
     * from the HTTP callback thread, so the target thread is captured here, at construction time.
     */
    protected AudioDownloadTask(String url, boolean overwrite, String savePath, Listener listener) {
        setUrl(url);
        setSavePath(savePath);
        this.overwrite = overwrite;
        callerListener = listener;
        // A thread without a Looper cannot host a Handler, so the main Looper is used instead.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper);
        // This must run after handler and callerListener are assigned, because the wrapper reads
        // both whenever a callback fires.
        wrapListener();
    }

    @Override
    public void pause() {
        paused = true;
        super.pause();
    }

    // Forwards every callback to the caller's listener on the handler thread, unless paused.
    private void wrapListener() {
        setListener(new Listener() {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            return;
                        }
                        if (callerListener != null) {
                            callerListener.onStart();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            return;
                        }
                        if (callerListener != null) {
                            callerListener.onProgress(percent);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            return;
                        }
                        if (callerListener != null) {
                            callerListener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            return;
                        }
                        if (callerListener != null) {
                            callerListener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returning true makes start delete an existing file at the save path and download it again.
     * Returning false makes start reuse that file and report success at once.
     */
    @Override
    protected boolean isStale(File file) {
        return overwrite;
    }

    public static class Builder {
        private String url;
        private boolean overwrite;
        private String savePath;
        private String baseDir;
        private String fileName;
        private Listener listener;

        /**
         * The defaults keep an existing file and save it under the download directory with a name
         * derived from the URL. The listener stays null, so callbacks reach no one unless
         * setListener is called.
         */
        public static Builder fromAudio(Audio audio) {
            return new Builder()
                    .setOverwrite(false)
                    .setSavePath(defaultPath(audio))
                    .setUrl(audio.getDownloadUrl());
        }

        /**
         * For a URL u, the path is getDownloadDir() + separator + toFileName(u) + ".aac".
         * MusicPaths.init runs before the directory is read.
         */
        protected static String defaultPath(Audio audio) {
            MusicPaths.init();
            String baseDir = MusicPaths.getDownloadDir();
            String fileName = MusicPaths.toFileName(audio.getDownloadUrl()) + ".aac";
            return baseDir + File.separator + fileName;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public AudioDownloadTask build() {
            // A URL is required, together with either a full save path or a base directory. A
            // non-empty savePath takes precedence over baseDir and fileName.
            if (TextUtils.isEmpty(url) || (TextUtils.isEmpty(savePath) && TextUtils.isEmpty(baseDir))) {
                throw new RuntimeException("Missing parameter.");
            }

            // Without a save path, the file goes into baseDir and is named fileName, or else the
            // name derived from the URL.
            if (TextUtils.isEmpty(savePath)) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = MusicPaths.toFileName(url);
                }
                File file = new File(baseDir);
                file = new File(file, fileName);
                savePath = file.getAbsolutePath();
            }

            return new AudioDownloadTask(url, overwrite, savePath, listener);
        }
    }
}
