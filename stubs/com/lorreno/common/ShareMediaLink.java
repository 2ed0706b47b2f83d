// Stand-in for the vendor's shared stream links (com.lorreno.common.ShareMediaLink). A live play
// that opens its stream as a shared link (the PlayManager stand-in, sharedLinkMode 1) keeps it
// here under its handle key, "serial+channel", while it plays: {stream address, key}. Plays and
// talks with sharedLinkMode 2 and that key reuse the link instead of asking for their own address.
package com.lorreno.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShareMediaLink {
  private static final Map<String, String[]> links = new ConcurrentHashMap<>();

  private ShareMediaLink() {}

  public static void open(String handleKey, String[] stream) {
    links.put(handleKey, stream);
  }

  /** Ends the link, unless another play has opened it again meanwhile. */
  public static void close(String handleKey, String[] stream) {
    links.remove(handleKey, stream);
  }

  /** The {address, key} of the live link of the handle key, or null. */
  public static String[] stream(String handleKey) {
    return handleKey == null ? null : links.get(handleKey);
  }

  public static final class NativeShareLink {
    private NativeShareLink() {}

    public static boolean isOptHandleOK(String key) {
      return stream(key) != null;
    }

    /** kind 0 asks for a play's reuse, 1 for a talk's: one link serves both. */
    public static boolean isOptHandleOKEx(String key, int kind) {
      return isOptHandleOK(key);
    }
  }
}
