package com.lorreno.lcsdk.iot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 负责获取视频流相关的 url
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LCMediaService {

    /**
     * 获取基于实时预览的转发流url
     */
    String CM_GET_REAL_TRANSFER_STREAM_URL = "cm_getRealTransferStreamUrl";

    /**
     * 获取基于录像回放的转发流url（按时间）
     */
    String CM_GET_PLAYBACK_TRANSFER_STREAM_URL_BY_TIME = "cm_getPlaybackTransferStreamUrlByTime";

    /**
     * 获取基于录像回放的转发流url（按文件）
     */
    String CM_GET_PLAYBACK_TRANSFER_STREAM_URL_BY_FILE = "cm_getPlaybackTransferStreamUrlByFile";

    /**
     * 获取语音对讲的转发流url
     */
    String CM_GET_TALK_TRANSFER_STREAM_URL = "cm_getTalkTransferStreamUrl";

    /**
     * 获取基于时间下载的转发流Url
     */
    String CM_GET_DOWNLOAD_STREAM_URL_BY_TIME = "cm_getDownloadStreamUrlByTime";

    /**
     * 获取基于文件下载的转发流Url
     */
    String CM_GET_DOWNLOAD_STREAM_URL_BY_FILE = "cm_getDownloadStreamUrlByFile";

}
