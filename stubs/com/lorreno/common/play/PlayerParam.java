// Stand-in for the vendor's player parameters (com.lorreno.common.play.PlayerParam): builds the
// JSON that PlayManager.createPlayer takes, in the layout of the project's LOPlayerParam
// (className, one camera object, the caller's "context").
package com.lorreno.common.play;

import com.google.gson.Gson;

public class PlayerParam {
  private static final Gson gson = new Gson();

  String className;
  RTSPCamera rtspCamera;
  HTTPCamera httpCamera;
  CloudCamera cloudCamera;
  FileCamera fileCamera;
  String context = "";

  public PlayerParam(String filePath) {
    fileCamera = new FileCamera();
    fileCamera.filePath = filePath;
    className = "FileCamera";
  }

  public PlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime) {
    rtspCamera = new RTSPCamera(isPlayBack, rtspURL, encryptMode, psk, startTime);
    className = "RTSPCamera";
  }

  public PlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls) {
    this(isPlayBack, rtspURL, encryptMode, psk, startTime);
    rtspCamera.userName = userName;
    rtspCamera.psw = psw;
    rtspCamera.isTls = isTls;
  }

  public PlayerParam(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String salt) {
    httpCamera = new HTTPCamera();
    httpCamera.isPlayBack = isPlayBack;
    httpCamera.url = url;
    httpCamera.username = username;
    httpCamera.password = password;
    httpCamera.encryptMode = encryptMode;
    httpCamera.psk = psk;
    httpCamera.startTime = startTime;
    httpCamera.deviceSn = deviceSn;
    httpCamera.sslPath = sslPath;
    httpCamera.sharedLinkMode = sharedLinkMode;
    httpCamera.handleKey = handleKey;
    httpCamera.isTls = isTls;
    httpCamera.salt = salt;
    className = "HttpCamera";
  }

  public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String userName, String psw, String deviceSn, String productId) {
    cloudCamera = new CloudCamera();
    cloudCamera.m3uUrl = m3uUrl;
    cloudCamera.slicePrefix = slicePrefix;
    cloudCamera.decryptKey = decryptKey;
    cloudCamera.encryptMode = encryptMode;
    cloudCamera.startTime = startTime;
    cloudCamera.timeout = timeout;
    cloudCamera.iProtoType = iProtoType;
    cloudCamera.userName = userName;
    cloudCamera.psw = psw;
    cloudCamera.deviceSn = deviceSn;
    cloudCamera.productId = productId;
    className = "CloudCamera";
  }

  public String getContext() {
    return context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  /** Gson leaves out the null cameras, so the JSON carries only this one. */
  public String toJsonString() {
    return gson.toJson(this);
  }

  static class FileCamera {
    String filePath;
  }

  static class RTSPCamera {
    boolean isPlayBack;
    String rtspURL;
    String userName;
    String psw;
    int encryptMode;
    String psk;
    double startTime;
    boolean isTls;

    RTSPCamera(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime) {
      this.isPlayBack = isPlayBack;
      this.rtspURL = rtspURL;
      this.encryptMode = encryptMode;
      this.psk = psk;
      this.startTime = startTime;
    }
  }

  static class HTTPCamera {
    boolean isPlayBack;
    String url;
    String username;
    String password;
    int encryptMode;
    String psk;
    double startTime;
    String deviceSn;
    String sslPath;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    String salt;
  }

  static class CloudCamera {
    String m3uUrl;
    String slicePrefix;
    String decryptKey;
    int encryptMode;
    int startTime;
    int timeout;
    int iProtoType;
    String userName;
    String psw;
    String deviceSn;
    String productId;
  }
}
