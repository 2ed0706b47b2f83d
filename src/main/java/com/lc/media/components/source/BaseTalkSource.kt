/*
 * Connection fields a talk source must supply before a talk starts.
 */
package com.lc.media.components.source

/**
 *Description:对讲播放源基类
 */
interface BaseTalkSource{
    var did: String
    var signKey: String//关键key
    var cid:Int
    var isSupportSoftWareAec:Boolean//是否支持软件回声消除，false:内部打开硬件回声消除 true:内部打开软件回声消除

}
