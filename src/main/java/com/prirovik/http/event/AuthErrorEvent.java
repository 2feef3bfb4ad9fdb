/*
 * An event object that carries one ApiCall, fixed at construction in a public final field.
 */
package com.prirovik.http.event;

import com.prirovik.events.BaseEvent;
import com.prirovik.http.ApiCall;

public class AuthErrorEvent extends BaseEvent {
  public final ApiCall call;

  public AuthErrorEvent(ApiCall call) {
    this.call = call;
  }
}
