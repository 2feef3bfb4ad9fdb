package com.prirovik.http.beans;

/**
 * Body of an "vnd.mideo.envelope/aes" response; nothing here decrypts it.
 */
public class EntityAes {
}
