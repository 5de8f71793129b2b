/*
 * Wraps one Gson instance that skips transient and static fields and can read and write org.json
 * JSONObject and JSONArray values. The two adapters read by rebuilding the token stream as text
 * with appendJsonValues and then parsing that text with org.json. Nested objects and arrays go
 * back through the same adapters via gson.getAdapter. Writing emits the org.json text verbatim
 * through jsonValue.
 */
package com.android.jalvirex.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

  public static class JsonObjectAdapter extends TypeAdapter<JSONObject> {

    @Override
    public JSONObject read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      // The opening brace is consumed before appendJsonValues runs, so the helper sees only the
      // name-value pairs; endObject then checks that the object closed.
      StringBuilder sb = new StringBuilder();
      reader.beginObject();
      sb.append('{');
      appendJsonValues(reader, sb);
      reader.endObject();
      sb.append('}');
      String json = sb.toString();
      try {
        // Parse failures become IOException so that they pass through Gson's own error handling.
        return new JSONObject(json);
      } catch (JSONException e) {
        throw new IOException(e);
      }
    }

    @Override
    public void write(JsonWriter writer, JSONObject value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      String json = value.toString();
      // jsonValue writes the text without escaping or checking it, relying on org.json's toString
      // output.
      writer.jsonValue(json);
    }
  }

  public static class JsonArrayAdapter extends TypeAdapter<JSONArray> {

    @Override
    public JSONArray read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      StringBuilder sb = new StringBuilder();
      reader.beginArray();
      sb.append('[');
      appendJsonValues(reader, sb);
      reader.endArray();
      sb.append(']');
      String json = sb.toString();
      try {
        return new JSONArray(json);
      } catch (JSONException e) {
        throw new IOException(e);
      }
    }

    @Override
    public void write(JsonWriter writer, JSONArray value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      String json = value.toString();
      writer.jsonValue(json);
    }
  }

  private static final Gson gson;

  static {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Only transient and static fields are skipped; fields with other modifiers, such as volatile,
    // are serialized.
    gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);
    gsonBuilder.registerTypeAdapter(JSONObject.class, new JsonObjectAdapter());
    gsonBuilder.registerTypeAdapter(JSONArray.class, new JsonArrayAdapter());
    gson = gsonBuilder.create();
  }

  /**
   * Gson returns null for null or empty input.
   */
  public static <T> T fromJson(String json, Type typeOfT) {
    return gson.fromJson(json, typeOfT);
  }

  // Re-serializes the remaining members of the current object or array into sb.
  private static void appendJsonValues(JsonReader reader, StringBuilder sb) throws IOException {
    // Each value branch appends a comma only when another member follows, so no trailing separator
    // appears; the NAME branch appends a colon instead. Trace for {"a":1,"b":[true]}: "a" gives
    // "a":, 1 then a comma, "b" gives "b":, and the array adapter appends [true].
    final String c = ",";
    while (reader.hasNext()) {
      switch (reader.peek()) {
        case BEGIN_ARRAY:
          // Nested arrays and objects are read by the registered adapters and appended as their
          // org.json text.
          JSONArray jsonArray = gson.getAdapter(JSONArray.class).read(reader);
          String value = jsonArray != null ? jsonArray.toString() : null;
          sb.append(value);
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        case BEGIN_OBJECT:
          JSONObject jsonObject = gson.getAdapter(JSONObject.class).read(reader);
          value = jsonObject != null ? jsonObject.toString() : null;
          sb.append(value);
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        case BOOLEAN:
          boolean booleanValue = reader.nextBoolean();
          sb.append(booleanValue);
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        case NAME:
          // JSONObject.quote escapes the name and wraps it in double quotes.
          sb.append(JSONObject.quote(reader.nextName()));
          if (reader.hasNext()) {
            sb.append(':');
          }
          break;
        case NULL:
          reader.nextNull();
          // Appending a null String writes the four characters null, which org.json parses back as
          // JSONObject.NULL.
          sb.append((String) null);
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        case NUMBER:
          // nextString keeps the number's original text, so large or precise values are not
          // rounded through double.
          value = reader.nextString();
          sb.append(value);
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        case STRING:
          sb.append(JSONObject.quote(reader.nextString()));
          if (reader.hasNext()) {
            sb.append(c);
          }
          break;
        default:
          throw new IllegalArgumentException();
      }
    }
  }

  /**
   * JSONObject and JSONArray values are written through the adapters as raw JSON, not as Gson's
   * reflective view of their internals.
   */
  public static String toJson(Object obj) {
    return gson.toJson(obj);
  }
}
