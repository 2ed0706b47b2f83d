// Stand-in for the vendor's shared stream links (com.lorreno.common.ShareMediaLink): tells whether
// a link that another player opened for "serial+channel" is alive and can be shared. The stand-in
// players open no shareable links, so there never is one.
package com.lorreno.common;

public final class ShareMediaLink {
  private ShareMediaLink() {}

  public static final class NativeShareLink {
    private NativeShareLink() {}

    public static boolean isOptHandleOK(String key) {
      return false;
    }

    public static boolean isOptHandleOKEx(String key, int kind) {
      return false;
    }
  }
}
