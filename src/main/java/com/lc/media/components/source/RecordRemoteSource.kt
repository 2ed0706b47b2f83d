/*
 * A remote source for playback that adds a start and end time, a speed, a bounding-box flag and a
 * list of linked playback channels.
 */
package com.lc.media.components.source

import java.util.ArrayList

open class RecordRemoteSource : RemoteSource() {

    /**
     * 是否支持intelligence标志
     */
    var isSupportBoundingBox = false

    /**
     * 该回放通道关联的通道列表
     */
    val associcatChannels= ArrayList<RecordRemoteSource>()


    /**
     * 回放的开始时间
     */
    var startTime: Long = 0

    /**
     * 回放的结束时间
     */
    var endTime: Long = 0

    /**
     * 回放的速度，默认1.0
     */
    var speed:Float=1.0f

}
