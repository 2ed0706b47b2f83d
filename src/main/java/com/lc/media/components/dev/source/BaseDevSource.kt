package com.lc.media.components.dev.source

import com.lc.media.components.source.RecordRemoteSource

/**
 * Base of every device-recording source: the device's login credentials on top of the remote
 * playback fields (did, cid, pid, psk, bindDeviceInfo, start and end time, speed). Both stay null
 * until the caller sets them; players treat a null one as a missing parameter.
 */
open class BaseDevSource : RecordRemoteSource() {
    /**
     * 设备登录用户名
     */
    var authName: String? = null

    /**
     * 设备登录密码
     */
    var authPassword: String? = null
}
