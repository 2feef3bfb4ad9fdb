/*
 * Resolves and creates the app's storage folders. Cache subfolders go under the external cache,
 * falling back to the internal cache, and public folders go under DCIM/<app folder> on external
 * storage. Every getter creates the directories it returns, and public folders get a .nomedia file
 * so the media scanner skips them. Recording paths try the public folder first and fall back to
 * the external cache.
 */
package com.prirovik.videoeditor.funimate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.prirovik.videoeditor.funimate.exception.MediaMountedException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageUtils {

    /**
     * Read once when the class loads, so FunimateApplication must already be initialized before
     * StorageUtils is first used.
     */
    public static final String appFolderName = FunimateApplication.getAppContext().getResources()
            .getString(R.string.app_folder);

    public static void createNoMediaFile(File folder) {
        try {
            File noMediaFile = new File(folder, ".nomedia");
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAudioDir() {
        return getCacheSubDir("audio").getAbsolutePath();
    }

    public static String getRecordVideoPath(
            String videoName
    ) {
        final File recordDir = getRecordSubDir(videoName);
        // Example: the name clip1 gives DCIM/<app folder>/record/clip1/clip1.record.mp4.
        return recordDir + File.separator + videoName + ".record.mp4";
    }

    public static String getRecordThumbDir() {
        return getPublicSubDir("recordThumb").getAbsolutePath();
    }

    public static String getRecordThumbPath(String videoPath) {
        String thumbDirPath = getRecordThumbDir();
        File videoFile = new File(videoPath);
        // The thumbnail keeps the video's full file name, so clip.mp4 maps to
        // recordThumb/clip.mp4.jpg.
        File thumbFile = new File(thumbDirPath, videoFile.getName() + ".jpg");
        return thumbFile.getAbsolutePath();
    }

    public static String createTimestampName() {
        // The millisecond field keeps names from quick successive calls apart.
        return new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss_SSS").format(new Date());
    }

    public static File getCacheSubDir(String folder) {
        Context ctx = FunimateApplication.getAppContext();

        File rootCacheDir = ctx.getExternalCacheDir();
        if (rootCacheDir == null) {
            rootCacheDir = ctx.getCacheDir();
        }

        File cacheDir = new File(rootCacheDir, folder);
        cacheDir.mkdirs();

        return cacheDir;
    }

    public static File getRecordDir() {
        return getPublicSubDir("");
    }

    public static File getPublicSubDir(String... folder) {
        String state = Environment.getExternalStorageState();
        // Is external storage read-writable
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            // When external storage is not mounted read-write, callers get a MediaMountedException
            // instead of a folder.
            throw new MediaMountedException("sdcard not ready.");
        }
        File publicDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), appFolderName);
        if (folder != null) {
            for (int i = 0; i < folder.length; ++i) {
                // Empty names are skipped, so the single empty name passed by getRecordDir yields
                // the app folder itself; each non-empty name nests one level deeper.
                if (!TextUtils.isEmpty(folder[i])) {
                    publicDir = new File(publicDir, folder[i]);
                    publicDir.mkdirs();
                }
            }
        }

        publicDir.mkdirs();

        // A varargs call always passes a non-null array, so even the app folder returned by
        // getRecordDir receives a .nomedia file.
        if (folder != null) createNoMediaFile(publicDir);
        return publicDir;
    }

    public static File getRecordSubDir(String videoName) {
        File recordDir = getPublicSubDir("record", videoName);
        // If the public folder could not be created, the recording goes under record/<videoName>
        // in the external cache instead.
        if (recordDir != null && recordDir.exists()) return recordDir;
        Context ctx = FunimateApplication.getAppContext();
        File cacheDir = ctx.getExternalCacheDir();
        recordDir = new File(cacheDir, "record");
        if (!TextUtils.isEmpty(videoName)) recordDir = new File(recordDir, videoName);
        recordDir.mkdirs();
        return recordDir;
    }
}
