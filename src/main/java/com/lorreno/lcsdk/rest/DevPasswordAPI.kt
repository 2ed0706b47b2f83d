/*
 * Declares the POST endpoint that fetches a device's username and password, along with the request
 * body it sends and the response type it parses into.
 */
package com.lorreno.lcsdk.rest

import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.IApi

object DevPasswordAPI {


    val devPasswordApi: IApi = LCApi.POST(
        "iot.control.DevicePasswordGet",
        DevPasswordResponse::class.java
    )

    data class DevPasswordRequest(
        val deviceId: String,
        val productId: String,
        val channelId: String,
        val targetDevice: TargetDevice? = null,
    ) : DataInfo()

    data class DevPasswordResponse(
        val deviceUsername: String,
        val devicePassword: String,
    ) : DataInfo()
}
