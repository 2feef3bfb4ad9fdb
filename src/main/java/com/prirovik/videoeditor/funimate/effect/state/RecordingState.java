/*
 * Holds the data of one recording session in a single shared object: a time offset, a start and
 * end position, the captured frame files and the chosen audio. Callers fill it through setters and
 * clear it with reset() before the next session.
 */
package com.prirovik.videoeditor.funimate.effect.state;

import com.prirovik.music.beans.Audio;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;

import java.util.List;

public class RecordingState {

    private long timeOffset;
    private int start;
    private int end;

    private List<VideoFrameFileInfo> frames;
    private Audio audio;

    private static RecordingState instance;

    private RecordingState() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on first use get the same object.
     */
    public static RecordingState getInstance() {
        if (instance == null) {
            synchronized (RecordingState.class) {
                if (instance == null) {
                    instance = new RecordingState();
                }
            }
        }
        return instance;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public List<VideoFrameFileInfo> getFrames() {
        return frames;
    }

    public void setFrames(List<VideoFrameFileInfo> frames) {
        this.frames = frames;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * Empties the frame list in place before dropping it, so any caller still holding the list
     * from getFrames() sees it empty.
     */
    public void reset() {
        start = 0;
        end = 0;
        timeOffset = 0;
        if (frames != null) {
            frames.clear();
            frames = null;
        }
        audio = null;
    }

}
