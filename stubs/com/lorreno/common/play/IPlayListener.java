// Stand-in for the vendor's player callback interface (com.lorreno.common.play.IPlayListener).
// Every player event carries the "context" string of the player JSON it belongs to.
package com.lorreno.common.play;

public interface IPlayListener {
  void onPlayBegan(String context);

  void onPlayFinished(String context);

  void onPlayerResult(String context, String code, int resultSource);

  void onPlayerTime(String context, long time);

  void onFileTime(String context, long beginTime, long endTime);

  void onReceiveData(String context, int length);

  void onResolutionChanged(String context, int width, int height);

  void onRecordStop(String context, int error);

  void onFrameLost(String context);

  void onBadFile(String context);

  void onNetworkDisconnected(String context);

  void onStreamCallback(String context, byte[] data, int length);

  void onStreamLogInfo(String context, String logInfo);

  void onProgressStatus(String context, String status);

  void onIVSInfo(String context, String info, long type, long length, long realLength);

  void onIVSRawInfo(String context, String info, long type, long length, long realLength);

  void onAssistFrameInfo(String context, String info);

  void onFishEyeInfo(String context, String info);

  void onConnectInfoConfig(String context, String host, String token, int port, int relayPort);

  void onDevPassword(String context, String password, String user);

  void onDevPasswordStart(String context);

  void onNetStatus(String context, int status);

  void onAutoTrackInfo(String context, boolean enable);

  void onDataAnalysis(int index, String data);
}
