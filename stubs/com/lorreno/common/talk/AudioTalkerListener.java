// Stand-in for the callback interface of the SDK's native talk engine: what NativeAudioTalker
// reports. The SDK's own talker listener extends it.
package com.lorreno.common.talk;

public interface AudioTalkerListener {

    void onTalkBegan();

    /** code and type as the talk's protocol reports them (type 0 RTSP, 5 HTTP, 99 SDK). */
    void onTalkResult(String code, int type);
}
