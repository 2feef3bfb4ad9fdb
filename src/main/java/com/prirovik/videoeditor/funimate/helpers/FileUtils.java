/*
 * Offers two file helpers: one asks the media scanner to index a file, and the other deletes a
 * file only after a path check has refused a few storage root paths.
 */
package com.prirovik.videoeditor.funimate.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static void scanMediaFile(Context context, String path){
        Uri uri = Uri.fromFile(new File(path));
        // The broadcast only asks the system to scan the file and returns at once, before any scan
        // takes place.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Returns false when the path is refused or nothing exists there, and otherwise returns the
     * result of File.delete, which is false for a non-empty directory. A null path throws inside
     * the check.
     */
    public static boolean deleteFile(String path){
        if(!isSafeToDelete(path)){
            return false;
        }

        File file = new File(path);
        if(!file.exists()){
            return false;
        }

        return file.delete();
    }

    /**
     * Only the root check ignores case; the sdcard and DCIM checks are case-sensitive suffix
     * matches. For example, "/storage/DCIM" and "/data/mysdcard" both return false.
     */
    public static boolean isSafeToDelete(String path){
        return !path.equalsIgnoreCase("/") &&
                !path.endsWith("sdcard/") &&
                !path.endsWith("sdcard") &&
                !path.endsWith("DCIM") &&
                !path.endsWith("DCIM/");
    }

}
