/*
 * An audio source that keeps AudioSource's null endpoint and null call unchanged.
 */
package com.prirovik.music.source;

public class EmptyAudioSource extends AudioSource {
}
