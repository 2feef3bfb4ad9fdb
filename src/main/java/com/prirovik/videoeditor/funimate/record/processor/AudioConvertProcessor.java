/*
 * Converts the audio at audioPath into an .m4a file in the music cache directory and forwards that
 * file's path as the audio for the next step. The output name is the source file name with ".m4a"
 * appended, so "song.mp3" becomes "song.mp3.m4a". A failure throws instead of reporting; when a
 * ChainProcessor runs this step, its runNext catches the exception and reports it.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;

public class AudioConvertProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);

        String dir = com.prirovik.music.network.MusicPaths.getCacheDir();
        String filename = new File(audioPath).getName();
        File file = new File(dir, filename + ".m4a");
        String path = file.getAbsolutePath();

        double duration = new MediaApi().getMediaDuration(video.getFilePath());
        // Example: a video duration of 12.5 is passed on as 13.5, while a zero or negative
        // duration is replaced by -1.0.
        if (duration > 0) {
            duration = duration + 1.0;
        } else {
            duration = -1.0;
        }

        int result = new MediaApi().toMP4(audioPath, path, duration);
        SLogger.infoFormat("AudioConverterProcessor processVideo %d", result);
        if (result == 0) {
            notifyFinished(null, video, path);
        } else {
            throw new RuntimeException("audio convert to mp4 failed.");
        }
    }
}
