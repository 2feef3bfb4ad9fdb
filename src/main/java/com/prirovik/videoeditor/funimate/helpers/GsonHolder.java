/*
 * Holds one Gson, built once at class load with a DateTimeAdapter registered for Joda DateTime, so
 * every getGson caller shares the same configured instance.
 */
package com.prirovik.videoeditor.funimate.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prirovik.http.util.DateTimeAdapter;

import org.joda.time.DateTime;

public class GsonHolder {

    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .create();

    public static Gson getGson(){
        return gson;
    }

}
