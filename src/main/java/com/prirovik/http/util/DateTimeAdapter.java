/*
 * A Gson adapter that writes a Joda DateTime as its ISO-8601 string and reads such strings back,
 * converting the parsed value into the device's default time zone.
 */
package com.prirovik.http.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<DateTime> {
  @Override
  public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
    return parse(json, type, context);
  }

  @Override
  public JsonElement serialize(DateTime src, Type type, JsonSerializationContext context) {
    return new JsonPrimitive(src.toString());
  }

  public DateTime parse(JsonElement json, Type type, JsonDeserializationContext context) {
    // withZone keeps the instant and changes only the zone, so a value written with a +02:00
    // offset comes back as the same moment in the default zone. A malformed string makes
    // DateTime.parse throw IllegalArgumentException.
    return DateTime.parse(json.getAsString()).withZone(DateTimeZone.getDefault());
  }
}
