/*
 * Starts a recorder live stream by passing only the source's IP address to the play manager
 * inherited from the base presenter.
 */
package com.lc.media.components.drive_recorder.live.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.drive_recorder.live.listener.LCRDLiveListener
import com.lc.media.components.drive_recorder.live.source.LCRDLiveSource

class LCRDLivePresenter : BasePlayPresenter<LCRDLiveListener>(), ILCRDLivePresenter {

    override fun playRDLiveStream(liveSource: LCRDLiveSource) {
        playManager.playRecorderLiveStream(liveSource.getIpAddress())
    }
}
