/*
 * Moves a recorded video into the record directory under an unused ".mp4" name and forwards a new
 * MyVideo that points at the new path. It tries a rename first and falls back to copying. The
 * audioPath passes through unchanged.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.SLogger;

import java.io.File;

public class MoveVideoProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);
        File recordsDir = StorageUtils.getRecordDir();
        // Cuts at the first dot, so "clip.v2.mp4" gives "clip".
        String name = stripExtension(new File(video.getFilePath()).getName());

        File dstfile = new File(recordsDir, name + ".mp4");
        dstfile = findFreeFile(recordsDir, name, dstfile);
        // File.renameTo can fail, for example across file systems; the copy branch leaves the
        // source file where it was.
        if (new File(video.getFilePath()).renameTo(dstfile)) {
            SLogger.verbose("MoveVideoFileProcessor rename file successful.");
            forwardVideo(video, audioPath, dstfile.getAbsolutePath());
        } else {
            SLogger.verbose("MoveVideoFileProcessor rename file failed, try to copy file.");
            String dstPath = dstfile.getAbsolutePath();
            copyFile(video.getFilePath(), dstPath);
            forwardVideo(video, audioPath, dstPath);
        }
    }

    private static File findFreeFile(File dir, String name, File dstfile) {
        if (!dstfile.exists()) {
            return dstfile;
        }

        // Example: if "take.mp4" and "take-1.mp4" both exist, the loop tries "take-1.mp4" and then
        // stops at "take-2.mp4".
        int index = 1;
        while (true) {
            dstfile = new File(dir, name + "-" + index + ".mp4");
            if (!dstfile.exists()) {
                break;
            }
            index++;
        }
        return dstfile;
    }

    private void forwardVideo(MyVideo video, String audioPath, String path) {
        // The incoming MyVideo is not modified; the next step gets a new object built from it,
        // whose path is then set.
        MyVideo movedVideo = new MyVideo(video);
        movedVideo.setFilePath(path);
        notifyFinished(null, movedVideo, audioPath);
    }

    private static String stripExtension(String filename) {
        int index = filename.indexOf('.');
        if (index == -1) {
            return filename;
        }
        return filename.substring(0, index);
    }

    private static void copyFile(String src, String dst) {
        File dstfile = new File(dst);
        FileUtils.copyFile(new File(src), dstfile);
        // The only check on the copy is whether the destination exists; a missing file throws, and
        // a ChainProcessor reports that as the error.
        if (!dstfile.exists()) {
            throw new RuntimeException("copy file failed.");
        }
    }
}
