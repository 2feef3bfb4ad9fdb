/*
 * Records which audio belongs to a video as a chain step that leaves its inputs unchanged. process
 * builds an AudioRecordTask from the video's audio and file path and hands it to the default
 * database manager to run in a transaction. It then reports success with the same video and
 * audioPath, so the next step receives them untouched.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.database.BaseDatabaseManager;
import com.prirovik.videoeditor.funimate.database.DatabaseTask;

public class AudioAttachProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);

        // Record audio to database.
        BaseDatabaseManager manager = BaseDatabaseManager.getDefault();
        AudioRecordTask task = new AudioRecordTask(video.getAudio(), video.getFilePath());
        manager.runInTransaction(task);

        notifyFinished(null, video, audioPath);
    }

    public static class AudioRecordTask implements DatabaseTask {
        private final Audio audio;
        private final String videoPath;

        public AudioRecordTask(Audio audio, String videoPath) {
            this.audio = audio;
            this.videoPath = videoPath;
        }

        @Override
        public boolean execute(BaseDatabaseManager manager) {
            // Inserts one record that pairs the video path with the Audio captured when the task
            // was built.
            manager.getVideoDao().insert(new MyVideo.VideoRecord(videoPath, audio));
            return false;
        }
    }
}
