package com.lc.media.components.utils.ex

import android.os.Handler

/**
 * Plain-function form of Handler.switchMainThread, for callers that import the name and write
 * switchMainThread(handler) {}. It lives in its own file because HandlerUtils.kt's facade already
 * holds the extension and the HandlerUtils object.
 */
fun switchMainThread(handler: Handler, func: () -> Unit) {
    handler.switchMainThread(func)
}
