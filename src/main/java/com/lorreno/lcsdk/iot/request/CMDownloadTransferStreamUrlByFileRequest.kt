/*
 * Immutable holder for a download request that names one recorded file by its record id.
 */
package com.lorreno.lcsdk.iot.request

/**
 * As a data class, equals, hashCode and copy cover all eight fields, and none may be null.
 */
data class CMDownloadTransferStreamUrlByFileRequest(
    val recordId: String,//	录像信息id（录像list中的id）
    val encrypt: Int,//	是否加密
    val type: String,//	码流类型
    val fileType: Int, //文件类型
    val bindDid: String,//	绑定设备Did
    val bindPid: String,//	绑定的前端子设备ID
    val bindCid: String,
    val fileDuration: Int,
) {}
