/*
 * Builds one shared Gson whose Date and Timestamp adapters write times as epoch milliseconds, and
 * sends JSON reads and writes through it. toStringMap turns an object into its Gson tree and walks
 * it recursively with put, giving form-style string pairs. The static sGson is made once when the
 * class loads; newGson gives a separate instance with the same adapters.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * The app's one Gson setup. Times travel as milliseconds since the epoch.
 */
public class GsonHelper {

    private static final Gson sGson = newGson();

    public static Gson newGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, new MillisAdapter<Timestamp>() {
                    @Override
                    Timestamp create(long millis) {
                        return new Timestamp(millis);
                    }
                })
                .registerTypeAdapter(Date.class, new MillisAdapter<Date>() {
                    @Override
                    Date create(long millis) {
                        return new Date(millis);
                    }
                })
                .create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * Puts the fields of an object into a flat map of strings, as a form sends them: a nested object's
     * fields as "name.field", a list's items as "name[i]". Null fields are left out.
     */
    public static void toStringMap(String prefix, Object object, Map<String, String> map) {
        if (object == null) {
            return;
        }
        put(prefix, sGson.toJsonTree(object), map);
    }

    private static void put(String name, JsonElement element, Map<String, String> map) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        // Booleans and numbers become their text too, so true gives "true"; a key that repeats an
        // earlier one overwrites it in the map.
        if (element.isJsonPrimitive()) {
            map.put(name == null ? "" : name, element.getAsString());
        } else if (element.isJsonArray()) {
            // Null items add no entry but still use up their index: [1,null,3] under "ids" gives
            // ids[0]="1" and ids[2]="3".
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                put((name == null ? "" : name) + "[" + i + "]", element.getAsJsonArray().get(i), map);
            }
        } else {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // An empty or null name means top level, so with prefix null the field
                // {"a":{"b":1}} becomes a.b, and under prefix "cmd" it becomes cmd.a.b.
                put(name == null || name.isEmpty() ? entry.getKey() : name + "." + entry.getKey(), entry.getValue(), map);
            }
        }
    }

    private abstract static class MillisAdapter<T extends Date> implements JsonSerializer<T>, JsonDeserializer<T> {
        abstract T create(long millis);

        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A JSON number such as 1500000000000 goes through getAsLong into create, so each
            // subclass only chooses whether a Date or a Timestamp is built.
            return create(json.getAsLong());
        }
    }
}
