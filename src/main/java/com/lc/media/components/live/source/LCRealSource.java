package com.lc.media.components.live.source;

import com.lc.media.components.source.RemoteSource;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * Description: 实时预览播放源基类
 * Common base of the live sources. The page plugins identify a slot by signKey, the grid plugin by
 * sourceKey together with the bound device's did.
 */
public class LCRealSource extends RemoteSource implements IRealSource {

    /**
     * 音频采集参数，视频对讲时随取流参数带给设备；null 表示不采集
     */
    private AudioSampleCfg audioSampleCfg;

    /**
     * 视频采集参数，视频对讲时随取流参数带给设备；null 表示不采集
     */
    private VideoSampleCfg videoSampleCfg;

    /**
     * 播放源的标识：设备id加通道号，例如 "ABC123_0"。同一通道无论主辅码流都是同一个 key
     */
    public String getSourceKey() {
        return getDid() + "_" + getCid();
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public void setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }
}
