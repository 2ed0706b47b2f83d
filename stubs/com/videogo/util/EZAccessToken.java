// Stand-in for the SDK's access token: the token the app sets. The device-video token of a device
// channel is that same token.
package com.videogo.util;

public class EZAccessToken {
  private volatile String accessToken;

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getDeviceVideoToken(String deviceSerial, int channelNo) {
    return accessToken;
  }
}
