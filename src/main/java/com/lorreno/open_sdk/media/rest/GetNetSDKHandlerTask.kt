/*
 * Gets a NetSDK handler for a serial number by passing LoginManager a JSON string with Sn and Type
 * 0, formatted with Locale.US.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.login.LoginManager

import java.util.Locale

class GetNetSDKHandlerTask(val deviceSn: String)  {

    fun request():Long {
        var param = String.format(Locale.US, "{\"Sn\":\"%s\", \"Type\":0}", deviceSn)
       return LoginManager.getInstance().getNetSDKHandler(param, 30000, false)
    }
}
