/*
 * Event with no payload; BaseFragment handles it by stopping any download or playback.
 */
package com.prirovik.music.events;

import com.prirovik.events.BaseEvent;

public class StopMusicEvent extends BaseEvent {

  public StopMusicEvent() {

  }
}
