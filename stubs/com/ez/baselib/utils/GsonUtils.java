// Stand-in for the base library's JSON helper, on Gson.
package com.ez.baselib.utils;

import com.google.gson.Gson;

public class GsonUtils {
  private static final Gson gson = new Gson();

  public static String toJson(Object o) {
    return gson.toJson(o);
  }
}
