package com.prirovik.music.network;

import java.io.File;

/**
 * Directories of the music module under the application's storage, and the file names of
 * downloads.
 */
public class MusicPaths {

    /**
     * Only the download directory is created here; getCacheDir creates its own directory on each
     * call.
     */
    public static void init() {
        new File(getDownloadDir()).mkdirs();
    }

    public static String getDownloadDir() {
        return new File(MusicConfig.getApplication().getFilesDir(), "music").getAbsolutePath();
    }

    public static String getCacheDir() {
        File dir = new File(MusicConfig.getApplication().getCacheDir(), "music");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String toFileName(String url) {
        return Md5Utils.md5Hex(url);
    }
}
