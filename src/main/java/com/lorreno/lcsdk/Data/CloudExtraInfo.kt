/*
 * Holds extra cloud playback settings and turns them into JSON through Gson in toString. Fields
 * marked @Transient stay out of that JSON. Instead, preciseSeek and the uid and ak pair are folded
 * into serialized properties when the object is built.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CloudExtraInfo(@SerializedName("psw_array")
                 val pswArray: @JvmSuppressWildcards List<String> = arrayListOf(),
                 @SerializedName("business_type")
                 val businessType: Int = 0,
                 @Transient
                 private val preciseSeek: Boolean = false,
                 @SerializedName("m3uPath")
                 var m3uPath: String? = null,
                 @Transient  // 这个字段不要序列化到json中
                 var uid: String? = null,
                 @Transient  // 这个字段不要序列化到json中
                 var ak: String? = null,
                 @Transient  // 这个字段不要序列化到json中
                 var streamAddr: String? = null,
                 @SerializedName("fileToken")
                 var fileToken:String? = null,
                 @SerializedName("expireTime")
                 var expireTime:String? = null,
): Serializable{

    /**
     * Maps the transient boolean to 1 or 0, computed once at construction.
     */
    @SerializedName("preciseSeek")
    var preciseSeekStatus = if (preciseSeek) 1 else 0

    /**
     * Set once from the constructor values, so later changes to uid or ak do not update it. For
     * example, uid "u1" and ak "k1" give u1\k1, and a null part appears as the text null.
     */
    @SerializedName("authUsrName")
    internal var authUsrName = "$uid" + "\\" + "$ak"

    @SerializedName("regionId")
    var regionId = ""

    override fun toString(): String {
        // A fresh Gson instance is built on every call.
        val json = Gson().toJson(this)
        return json
    }

}
