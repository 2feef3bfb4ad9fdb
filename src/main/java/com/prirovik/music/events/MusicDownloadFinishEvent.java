/*
 * Event that carries the Audio whose download has finished; BaseFragment posts it once AudioPlayer
 * reports the saved file.
 */
package com.prirovik.music.events;

import com.prirovik.events.BaseEvent;
import com.prirovik.music.beans.Audio;

public class MusicDownloadFinishEvent extends BaseEvent {

    private Audio audio;

    public MusicDownloadFinishEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
