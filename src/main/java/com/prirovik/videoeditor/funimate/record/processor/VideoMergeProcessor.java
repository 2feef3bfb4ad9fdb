/*
 * Combines the recorded video with its audio track and forwards the merged file. The audio is
 * first converted to .m4a when its extension is not aac or mp4. A missing audio file skips the
 * step and passes the inputs through. A merge that fails with -1 on audio not yet converted
 * triggers one conversion and one retry, and any other failure throws.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import android.text.TextUtils;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.helpers.FileUtils;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;

/**
 * Merges the recorded video with the audio at audioPath into "<video>.merge.mp4".
 */
public class VideoMergeProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);
        if (!new File(audioPath).exists()) {
            // Success is reported with the unchanged video, so the chain continues without any
            // merge.
            notifyFinished(null, video, audioPath);
            return;
        }

        // True while the audio has not been converted yet and a conversion may still be retried.
        boolean convertAudio = true;
        if (needsAudioConversion(audioPath)) {
            audioPath = convertAudio(video.getFilePath(), audioPath);
            convertAudio = false;
        }

        String mergedPath = video.getFilePath() + ".merge.mp4";
        // Clears any output left by an earlier run before merging.
        FileUtils.deleteFile(mergedPath);

        while (true) {
            int result = new MediaApi().mergeVideo(video.getFilePath(), audioPath, mergedPath);
            SLogger.infoFormat("VideoMergeProcessor processVideo %d", result);
            if (result == 0) {
                MyVideo mergedVideo = new MyVideo(video);
                mergedVideo.setFilePath(mergedPath);
                // The merged video is forwarded, while audioPath still names the audio used.
                notifyFinished(null, mergedVideo, audioPath);
                return;
            }
            // Example: "song.aac" skips the early conversion; a -1 result converts it to
            // "song.aac.m4a" in the cache and merges again, and a second failure throws "Merge
            // failed. -1". The loop therefore runs at most two merges.
            if (!convertAudio || result != -1) {
                throw new RuntimeException("Merge failed. " + result);
            }
            audioPath = convertAudio(video.getFilePath(), audioPath);
            convertAudio = false;
        }
    }

    private static boolean needsAudioConversion(String path) {
        // The last dot of the whole path is used, so "song." yields an empty extension and a path
        // with no dot has none; both need conversion. "SONG.MP4" passes after lowercasing.
        int index = path.lastIndexOf('.');
        if (index == -1) {
            return true;
        }
        String ext = path.substring(index + 1);
        if (TextUtils.isEmpty(ext)) {
            return true;
        }
        ext = ext.toLowerCase();
        return !"aac".equals(ext) && !"mp4".equals(ext);
    }

    private static String convertAudio(String videoPath, String audioPath) {
        String dir = com.prirovik.music.network.MusicPaths.getCacheDir();
        String filename = new File(audioPath).getName();
        File file = new File(dir, filename + ".m4a");
        String path = file.getAbsolutePath();

        MediaInfo mediaInfo = new MediaApi().getMediaInfo(videoPath);
        // A null media info counts as an unknown duration and becomes -1.0 below; a known duration
        // is padded by 1.0, as in AudioConvertProcessor.
        double duration = mediaInfo != null ?  mediaInfo.getVideoDuration() : 0;
        if (duration > 0) {
            duration = duration + 1.0;
        } else {
            duration = -1.0;
        }

        int result = new MediaApi().toMP4(audioPath, path, duration);
        SLogger.infoFormat("AudioConverterProcessor processVideo %d", result);
        if (result == 0) {
            return path;
        }
        throw new RuntimeException("audio convert to mp4 failed. " + result);
    }
}
