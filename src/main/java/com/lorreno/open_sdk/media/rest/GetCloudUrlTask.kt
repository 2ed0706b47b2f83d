/*
 * Fetches a playback URL for a cloud recording identified by recordRegionId. request() fills a
 * GenerateRecordUrlById request with the token, the ids and the cloud type. It sends the request
 * with a fixed timeout and returns the URL, or null on any failure. The outcome code and message
 * stay in mErrorCode and mErrorMsg for the caller to read afterwards.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.media.GenerateRecordUrlById

class GetCloudUrlTask(
        val token: String,
        val deviceId: String,
        val channelId: Int,
        val recordRegionId: String,
        val cloudType: Int,
        val productId: String
) {

    companion object {

        private const val TAG = "GetCloudUrlTask-----------"
        private const val DMS_TIMEOUT = 60000                    // DMS HTTP链接超时参数
    }

    /**
     * Null until request() runs, then "0" on success, or the business code, the HTTP status or
     * "-1000".
     */
    var mErrorCode: String? = null
    var mErrorMsg: String? = null

    fun request(): String? {
        mErrorCode = "0"
        var ret_url: String? = null

        val getUrlById = GenerateRecordUrlById()
        getUrlById.data.token = token
        getUrlById.data.recordRegionId = recordRegionId
        getUrlById.data.deviceId = deviceId
        // The request fields are strings, so numbers are concatenated onto "", e.g. channelId 3
        // becomes "3" and cloudType 1 becomes "1".
        getUrlById.data.channelId = "" + channelId
        getUrlById.data.productId = "" + productId
        getUrlById.data.type = "" + cloudType
        try {
            val response = LCOpenSDK_Api.request(getUrlById, DMS_TIMEOUT) as GenerateRecordUrlById.Response
            if (response.code == 200) {
                if (response.apiRetCode == "0") {
                    LCLogger.d(TAG, "(CloudPlayAddress)Request True : 0, Url ：" + response.data.url)
                    ret_url = response.data.url
                } else {
                    LCLogger.w(TAG, "(CloudPlayAddress)Business Code : " + response.apiRetCode
                            + ", Msg ：" + response.apiRetMsg)
                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                }
            } else {
                LCLogger.w(TAG, "(CloudPlayAddress)HTTP Code : " + response.code
                        + ", Msg ：" + response.desc)
                mErrorCode = response.code.toString()
                // The message comes from apiRetMsg, while desc is only logged.
                mErrorMsg = response.apiRetMsg
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.e(TAG, "getCloudPlayAddress  Exception  : $e")
        }

        return ret_url
    }
}
