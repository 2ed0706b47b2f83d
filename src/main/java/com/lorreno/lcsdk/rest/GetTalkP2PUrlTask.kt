/*
 * Gets a local port for a P2P talk session. It builds a JSON descriptor with the device Sn and
 * Pid, the talk flags, port 0 and empty credentials, and passes it to LCSDK_Login.getP2PPort. The
 * state and count the call reports are kept in read-only properties.
 */
package com.lorreno.lcsdk.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Login

class GetTalkP2PUrlTask(var deviceSn: String, var channelId: Int, var context: Long, var pid: String) {
    var p2pState: Int = 0
        private set
    var p2pCount: Int = 0
        private set
    var localPort: Int = 0

    fun request(): Int {
        LCLogger.d("LOG_TALK_STEP", "${context}_P2P_GetUrlBegin_${System.currentTimeMillis()}")
        val p2pString = StringBuilder()
        p2pString.append("{\"Sn\":\"$deviceSn\",")
        p2pString.append("\"Pid\":\"$pid\",")
        p2pString.append("\"Type\":1,\"isTalk\":true,\"Port\":0,\"User\":\"\",\"Pwd\":\"\"}")
        LCLogger.d("GetTalkP2PUrlTask", "getP2pPort$p2pString")
        // One-element arrays act as out parameters; their values are copied back after the call.
        val state = intArrayOf(p2pState)
        val count = intArrayOf(p2pCount)
        localPort = LCSDK_Login.getInstance().getP2PPort(p2pString.toString(), state, 50, count)
        p2pState = state[0]
        p2pCount = count[0]
        LCLogger.d("LOG_TALK_STEP", "${context}_P2P_GetUrlEnd_${System.currentTimeMillis()}")
        return localPort
    }
}
