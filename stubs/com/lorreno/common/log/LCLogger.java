// Stand-in for the vendor's native logger (com.lorreno.common.log.LCLogger): lines go to
// android.util.Log when the level set with setLogLevel lets them through.
package com.lorreno.common.log;

import android.util.Log;

public final class LCLogger {
  // 1 keeps logging minimal and 6 lets everything through (see opensdk LogUtils): errors need 2,
  // warnings 3, info 4, debug 5.
  private static volatile int level = 6;

  private LCLogger() {}

  public static void setLogLevel(int logLevel, String tag) {
    level = logLevel;
  }

  /** Level of the native layers' own logs; the stand-in has none. */
  public static void setExtendLogLevel(int logLevel) {}

  /** The stand-in writes no log file; lines go to android.util.Log only. */
  public static void setLogFile(String path, int sliceSeconds, int sliceCount) {}

  public static void e(String tag, String msg) {
    if (level >= 2) Log.e(tag, msg);
  }

  public static void w(String tag, String msg) {
    if (level >= 3) Log.w(tag, msg);
  }

  public static void i(String tag, String msg) {
    if (level >= 4) Log.i(tag, msg);
  }

  public static void d(String tag, String msg) {
    if (level >= 5) Log.d(tag, msg);
  }
}
