/*
 * Carries a device id, channel number and talk flags as a BaseTalkSource; software echo
 * cancellation starts off.
 */
package com.lc.media.components.talk.source

import com.lc.media.components.source.BaseTalkSource

class LCDHTalkSource(override var did: String, override var cid: Int) : BaseTalkSource {
    override var isSupportSoftWareAec: Boolean = false

    var isTalkWithChannel: Boolean = false

    var isAutoDecideParam: Boolean = true;

    override var signKey: String = ""
}
