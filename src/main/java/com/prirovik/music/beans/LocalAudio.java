package com.prirovik.music.beans;

import com.prirovik.http.beans.TypedData;

/**
 * An audio file on the device, found by the MediaStore scan. Its audio file is the local path.
 */
public class LocalAudio extends Audio {
    public static final String TYPE_LOCAL = "type.local";

    private int duration;

    /**
     * Id and download URL stay null; the file is reached through the audio file's uri.
     */
    public LocalAudio(String dataPath, String title, int duration, String albumArt, String artist) {
        setTitle(title);
        setCover(albumArt);
        setAuthor(new Author(artist));
        setAudioFile(new TypedData(TYPE_LOCAL, dataPath));
        this.duration = duration;
    }

    /**
     * True for any audio whose file type is "type.local", whatever its class, and false for null.
     */
    public static boolean isLocal(Audio audio) {
        return audio != null && audio.getAudioFile() != null
                && TYPE_LOCAL.equals(audio.getAudioFile().getType());
    }

    /**
     * No audio is marked as a template, so this is false for every audio, and for null.
     */
    public static boolean isTemplate(Audio audio) {
        return false;
    }
}
