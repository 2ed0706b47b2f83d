// Stand-in for the RTC client's identity (app id, hardware code, version) that data-collection
// logs carry. Every value is non-null.
package com.ez.network;

import android.content.Context;
import android.os.Build;

public class BaseRTC {
  private static final BaseRTC instance = new BaseRTC();

  public static BaseRTC getInstance() {
    return instance;
  }

  /** The app's id: this stand-in's RTC client has none of its own, so it reports "standin". */
  public String getAppId() {
    return "standin";
  }

  /** The device's model name, or "" when the platform has none. */
  public String getHardwareCode(Context context) {
    return Build.MODEL != null ? Build.MODEL : "";
  }

  public String getVersion() {
    return "1.0.0";
  }
}
