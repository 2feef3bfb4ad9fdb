package com.prirovik.music.beans;

import java.io.Serializable;

/**
 * A catalogue category: its id (dubs URLs), its name (music URLs), the shown name and an image.
 */
public class AudioCategory implements Serializable {
    private String id;
    private String name;
    private String displayName;
    private String preview;

    /**
     * There are no setters, so these values arrive only through deserialization.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPreview() {
        return preview;
    }
}
