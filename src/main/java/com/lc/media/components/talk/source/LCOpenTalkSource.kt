/*
 * Mutable holder of talk settings for BaseTalkSource: ids, bind info, tokens and keys, all
 * starting empty, zero or false.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource
import com.lorreno.lc_common.talk.VideoSampleCfg

class LCOpenTalkSource(
    did: String,
    override var cid: Int,
) : BaseTalkSource {
    override var did: String = did
    var bindCid: Int = 0
    override var isSupportSoftWareAec: Boolean = false
    var isTls = false
    override var signKey: String = ""
    var accessToken: String = ""
    var playToken: String = ""
    var playTokenKey: String = ""
    var pid: String = ""
    /**
     * Only this module can set it, and it stays null until assigned, unlike the public string
     * fields.
     */
    internal var videoSampleCfg: VideoSampleCfg? = null
    var bindDid: String = ""
    var bindPid: String = ""
    var psk: String = ""
    var talkType:String = ""
}
