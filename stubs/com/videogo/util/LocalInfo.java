// Stand-in for the SDK's process-wide settings: the current access token.
package com.videogo.util;

public class LocalInfo {
  private static final LocalInfo instance = new LocalInfo();

  private final EZAccessToken token = new EZAccessToken();

  public static LocalInfo getInstance() {
    return instance;
  }

  /** Never null; its token is null until the app sets one. */
  public EZAccessToken getEZAccesstoken() {
    return token;
  }
}
