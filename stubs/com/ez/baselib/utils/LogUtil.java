// Stand-in for the base library's log helper, on android.util.Log.
package com.ez.baselib.utils;

import android.util.Log;

public class LogUtil {
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void printErrStackTrace(String tag, Throwable t) {
    Log.e(tag, Log.getStackTraceString(t));
  }
}
