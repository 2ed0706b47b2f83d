/*
 * Gathers two integer SDK settings in one shared object through setters that return the manager
 * for chaining. commitConfig then logs them, converts them to JSON with Gson and passes that
 * string to native code. Nothing is sent until commit, and each commit sends every value set so
 * far.
 */
package com.lorreno.common.ability

import com.google.gson.Gson
import com.lorreno.common.log.LCLogger
import kotlin.jvm.JvmStatic

object AbilityManager {
    private const val TAG = "com.lorreno.common.ability.AbilityManager-----"

    private val gson: Gson by lazy { Gson() }

    private val sdkConfig: CommonSDKConfig by lazy { CommonSDKConfig() }

    /**
     * Native method that receives the JSON, whose keys follow the property names of
     * CommonSDKConfig.
     */
    private external fun config(config: String)

    private class CommonSDKConfig {
        var useUrlV6 = 0
        var cloudplay_conntype = 0

        override fun toString(): String {
            return "useUrlV6:$useUrlV6, cloudplay_conntype:$cloudplay_conntype"
        }
    }

    private fun setCommonSDKConfig(config: CommonSDKConfig) {
        val json = gson.toJson(config)
        config(json)
    }

    @JvmStatic
    fun forceV6(useUrlV6: Int): AbilityManager {
        sdkConfig.useUrlV6 = useUrlV6
        return AbilityManager
    }

    @JvmStatic
    fun configCloudplayConntype(cloudplay_conntype: Int): AbilityManager {
        sdkConfig.cloudplay_conntype = cloudplay_conntype
        return AbilityManager
    }

    @JvmStatic
    fun commitConfig() {
        LCLogger.d(TAG, "CommonSDKConfig:$sdkConfig")
        setCommonSDKConfig(sdkConfig)
    }
}
