/*
 * Mutable talk-session settings for BaseTalkSource covering auth, transport flags, stream
 * addresses, bound device info and encryption mode, set by callers after construction.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCTalkSource(did: String, cid: Int) :
    BaseTalkSource {
    var authName: String? = null
    var authPassword: String? = null
    var isTls = false
    var salt: String? = null
    var isQuic = false
    var forceMts = false //force to use mts connect talk user mts channel
    var isAnHeng = false
    var supportBackAudio = false //anheng
    var isSharedLinkMode = false
    var isMultiChannel = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    override var did: String = did
    override var cid: Int = cid
    override var signKey: String = ""
    override var isSupportSoftWareAec: Boolean = false
    var pid: String = ""
    var terminalId: String = ""
    internal var videoSampleCfg: VideoSampleCfg? = null
    var isAssistInfo = false
    /**
     * Each source gets its own fresh LCBindDeviceInfo, so this is never null at start.
     */
    var bindDeviceInfo: LCBindDeviceInfo = LCBindDeviceInfo()
    /**
     * Defaults to 1, and encryptModeEx ignores it for AnHeng sources.
     */
    var encryptMode: Int = 1
    /**
     * The getter never reads its stored value: it returns 4 when isAnHeng is true, else
     * encryptMode, so encryptMode 2 with isAnHeng false gives 2.
     */
    internal var encryptModeEx: Int = 1
    get() {
        //安恒设备固定返回加密模式4，其余设备以encryptMode为准
        if (isAnHeng) return 4
        return encryptMode
    }
    var psk: String = ""// 可穿戴转推流psk
    var isTalkToChannel: Boolean = true

    var isAudioEncode: Boolean = false
    var protocolMode: Int = 0
    var talkType:String = ""
}
