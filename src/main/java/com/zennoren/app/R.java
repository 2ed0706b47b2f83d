package com.zennoren.app;

public final class R {

  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 2131099702;

    public static int iconBackground = 2131099769;

    public static int splashscreen_background = 2131100614;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131230996;

    public static int rn_edit_text_material = 2131231164;

    public static int splashscreen_logo = 2131231171;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427400;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820573;

    public static int gcm_defaultSenderId = 2131820773;

    public static int google_api_key = 2131820777;

    public static int google_app_id = 2131820778;

    public static int google_crash_reporting_api_key = 2131820779;

    public static int google_storage_bucket = 2131820780;

    public static int project_id = 2131820912;

    public static int react_native_dev_server_ip = 2131820914;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131886094;

    public static int Theme_App_SplashScreen = 2131886721;
  }
}
