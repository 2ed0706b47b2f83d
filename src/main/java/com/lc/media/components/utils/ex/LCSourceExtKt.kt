/*
 * Picks the effective channel id of a RemoteSource, tests bind info, and packs cloud source fields
 * into a CloudExtraInfo.
 */
@file:JvmName("LCSourceExtKt")

package com.lc.media.components.utils.ex

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.source.RemoteSource
import com.lorreno.lcsdk.Data.CloudExtraInfo

fun RemoteSource?.isEquals(cid: Int): Boolean {
    // A null source never matches any cid.
    this ?: return false
    // Bound devices of type 1 with a different did are compared by their bound channel
    return if (bindDeviceInfo.bindType == 1 && did != bindDeviceInfo.bindDid) {
        this.bindDeviceInfo.bindCid == cid
    } else {
        this.cid == cid
    }
}

fun RemoteSource?.getCid(): Int {
    // A null source yields 0; otherwise the same bound-channel rule as isEquals picks the cid.
    this ?: return 0
    return if (bindDeviceInfo.bindType == 1 && did != bindDeviceInfo.bindDid) {
        this.bindDeviceInfo.bindCid
    } else {
        this.cid
    }
}

fun LCBindDeviceInfo.isbindType(did: String): Boolean {
    // True for bindType 0 or 1 when the bound did differs from the one passed in.
    return (bindType == 1 || bindType == 0) && this.bindDid != did
}

fun LCCloudSource.getCloudExtraInfo(): CloudExtraInfo {
    return CloudExtraInfo(pswArray, businessType, preciseSeek)
}
