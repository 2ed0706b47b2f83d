// Stand-in for the SDK's reflection helper: fills a bean's @Serializable fields from a JSON object.
package com.videogo.util;

import com.videogo.openapi.annotation.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionUtils {
  /**
   * Sets each @Serializable field of obj and its superclasses whose key json holds (and not as
   * null), for String, int, long, boolean and double fields; fields of other types, such as lists,
   * are left to the caller. Throws when a value doesn't convert to its field's type.
   */
  public static void convJSONToObject(JSONObject json, Object obj) throws JSONException {
    for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        Serializable s = f.getAnnotation(Serializable.class);
        if (s == null || Modifier.isStatic(f.getModifiers())) continue;
        String key = s.name().isEmpty() ? f.getName() : s.name();
        if (!json.has(key) || json.isNull(key)) continue;
        Class<?> t = f.getType();
        Object value;
        if (t == String.class) value = json.getString(key);
        else if (t == int.class || t == Integer.class) value = json.getInt(key);
        else if (t == long.class || t == Long.class) value = json.getLong(key);
        else if (t == boolean.class || t == Boolean.class) value = json.getBoolean(key);
        else if (t == double.class || t == Double.class) value = json.getDouble(key);
        else continue;
        try {
          f.setAccessible(true);
          f.set(obj, value);
        } catch (IllegalAccessException e) {
          // a field that can't be written keeps its value
        }
      }
    }
  }
}
