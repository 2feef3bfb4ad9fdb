package com.prirovik.http.beans;

import java.io.Serializable;

/**
 * A resource reference: its type (such as "type.local" for a file on the device) and its uri.
 */
public class TypedData implements Serializable {
    private String type;
    private String uri;

    /**
     * Leaves type and uri null until the setters fill them.
     */
    public TypedData() {
    }

    public TypedData(String type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * LocalAudio.isLocal compares the type against "type.local", so changing the type changes how
     * the audio is treated.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
}
