/*
 * Stores header name/value pairs in a map that a Builder fills. Values are looked up by exact key.
 * The names are listed in case-insensitive sorted order, and toString renders the pairs as
 * space-separated key:value text.
 */
package com.caldalor.networking.oksocket;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Headers {

  private final HashMap<String, String> values;

  private Headers(Builder builder) {
    // The built Headers keeps the builder's own map rather than a copy, so later addAll calls on
    // the same builder also show up here.
    this.values = builder.values;
  }

  public String getValue(String key) {
    return values.get(key);
  }

  public Set<String> names() {
    // Keys that differ only by letter case collapse to a single entry here, but getValue still
    // matches exact case.
    TreeSet<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    result.addAll(values.keySet()); 
    return Collections.unmodifiableSet(result);
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    for (String key : values.keySet()) {
      buffer.append(key).append(":").append(values.get(key)).append(" ");
    }
    return buffer.toString();
  }

  public static final class Builder {

    private final HashMap<String, String> values = new HashMap<>();

    public Builder addAll(Map<String, String> headers) {
      // A null map is ignored, and a key that is already present takes the new value.
      if (headers != null) 
        values.putAll(headers);
      return this;
    }

    public Headers build() {
      return new Headers(this);
    }
  }
}
