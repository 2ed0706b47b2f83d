/*
 * Asks Login for a local P2P port for a device and keeps the returned P2P state, traversal cost
 * and count in its fields.
 */
package com.lorreno.lcsdk.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.login.Login

class GetP2PUrlTask (var deviceSn :String,var pid:String?,var channelId:Int,var streamMode:Int,var context:Long){
    var isAssistFrame:Int = 0
    var localPort :Int = 0
    var p2pState :Int = 0
    var p2pCount : Int = 0
    var lastP2PTraversalCost:Int = 0

    fun request() : Int {
        // The state and last cost travel in one array and the count in a one-element holder, and
        // both are copied back afterwards so the next call starts from them.
        val p2pInfo = intArrayOf(p2pState,lastP2PTraversalCost);
        val p2pCountHolder=IntArray(1)
        p2pCountHolder[0] = p2pCount
        localPort = Login.getInstance().getP2PPort(deviceSn, pid, p2pInfo, 5000, p2pCountHolder, context);
        LCLogger.d("GetP2PUrlTask","${" deviceSn:$deviceSn localPort  : $localPort "}")
        p2pState = p2pInfo[0]
        p2pCount = p2pCountHolder[0]
        lastP2PTraversalCost = p2pInfo[1]
        return localPort
    }
}
