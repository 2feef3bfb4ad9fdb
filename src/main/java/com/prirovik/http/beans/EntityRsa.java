package com.prirovik.http.beans;

/**
 * Body of an "vnd.mideo.envelope/request-session" response; nothing here decrypts it.
 */
public class EntityRsa {
}
