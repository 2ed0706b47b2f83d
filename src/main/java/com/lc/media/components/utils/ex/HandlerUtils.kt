@file:JvmName("HandlerUtilsKt")

package com.lc.media.components.utils.ex

import android.os.Handler
import android.os.Looper

/**
 * Runs func at once on the main thread, otherwise posts it to this handler.
 */
fun Handler.switchMainThread(func:()->Unit){
    if(Looper.getMainLooper() == Looper.myLooper()){
        func()
    }else{
        this.post {
            func()
        }
    }
}

/**
 * Call form of the extension above for Kotlin callers: HandlerUtils.switchMainThread(handler) {}.
 */
object HandlerUtils {
    fun switchMainThread(handler: Handler, func: () -> Unit) {
        handler.switchMainThread(func)
    }
}
