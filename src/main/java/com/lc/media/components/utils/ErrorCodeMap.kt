/*
 * Turns a result from the play, talk and download libraries into one integer status code. A caller
 * passes the protocol type and the library's code as text, and libraryToMediaError picks the code
 * family by type. Most families look the text up in a read-only map built once when the object is
 * first used. The file and NetSDK families only test for "-1". The LCHTTP family also has a
 * numeric range fallback. Every lookup is exact text equality, so a code such as "03" or " 3"
 * never matches "3" and gets the family's unknown error. Nothing here changes after
 * initialisation, and no call depends on an earlier one.
 */
package com.lc.media.components.utils

import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lorreno.opensdk.media.LCOpenSDK_StatusCode.HLSCode
import com.lorreno.opensdk.media.LCOpenSDK_StatusCode.LCHTTPCode
import com.lorreno.opensdk.media.LCOpenSDK_StatusCode.Protocol
import com.lorreno.opensdk.media.LCOpenSDK_StatusCode.RTSPCode

/**
 * Maps a result of the play, talk and download libraries, given as (protocol type, library code),
 * to the public LCMedia_StatusCode value. Each library code is paired with the media code of the
 * same name; a code a family does not name gives that family's unknown error, and a protocol with
 * no family of its own (SIP, MTS-to-P2P) gives LC_MEDIA_UNKNOWN.
 */
object ErrorCodeMap {

    /**
     * HTTP player code of the live countdown tip (the device will sleep soon); it is reported as
     * stream info, not as a failure.
     */
    private const val LCHTTP_LIVE_COUNTDOWN = "16392"

    /**
     * Device password fetch failed (PlayWindowUtils posts it as a type-99 result).
     */
    private const val REST_DEV_PASSWORD_FAIL = "-1001"

    /**
     * LCHTTP codes of the multi-relay server family are passed on as their own value.
     */
    private val MULTI_RELAY_RANGE = 598000..611999

    /**
     * RTSP table, used by the RTSP branch of libraryToMediaError. It holds state and notice codes
     * as well as failures: describe, play and pause ready, file and live play over, live pause
     * enable or disable, and stream or concurrency limit notices. So a caller cannot treat every
     * result as an error. A code missing from the table is not dropped; it becomes
     * LC_MEDIA_RTSP_UNKNOWN_ERROR. If two library constants ever had the same text, mapOf keeps
     * only the later pair.
     */
    private val rtspCodes = mapOf(
        RTSPCode.STATE_RTSP_COMPONENT_ERROR to LCMedia_StatusCode.LC_MEDIA_RTSP_COMPONENT_ERROR,
        RTSPCode.STATE_PACKET_FRAME_ERROR to LCMedia_StatusCode.LC_MEDIA_PACKET_FRAME_ERROR,
        RTSPCode.STATE_RTSP_TEARDOWN_ERROR to LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR,
        RTSPCode.STATE_RTSP_DESCRIBE_READY to LCMedia_StatusCode.LC_MEDIA_RTSP_DESCRIBE_READY,
        RTSPCode.STATE_RTSP_AUTHORIZATION_FAIL to LCMedia_StatusCode.LC_MEDIA_RTSP_AUTHORIZATION_FAIL,
        RTSPCode.STATE_RTSP_PLAY_READY to LCMedia_StatusCode.LC_MEDIA_RTSP_PLAY_READY,
        RTSPCode.STATE_RTSP_FILE_PLAY_OVER to LCMedia_StatusCode.LC_MEDIA_RTSP_FILE_PLAY_OVER,
        RTSPCode.STATE_RTSP_PAUSE_READY to LCMedia_StatusCode.LC_MEDIA_RTSP_PAUSE_READY,
        RTSPCode.STATE_RTSP_KEY_MISMATCH to LCMedia_StatusCode.LC_MEDIA_RTSP_KEY_MISMATCH,
        RTSPCode.STATE_RTSP_LIVE_PAUSE_ENABLE to LCMedia_StatusCode.LC_MEDIA_RTSP_LIVE_PAUSE_ENABLE,
        RTSPCode.STATE_RTSP_LIVE_PAUSE_DISABLE to LCMedia_StatusCode.LC_MEDIA_RTSP_LIVE_PAUSE_DISABLE,
        RTSPCode.STATE_RTSP_TALK_BUSY_LINE to LCMedia_StatusCode.LC_MEDIA_RTSP_TALK_BUSY_LINE,
        RTSPCode.STATE_RTSP_TALK_CHECK_FAILED to LCMedia_StatusCode.LC_MEDIA_RTSP_TALK_CHECK_FAILED,
        RTSPCode.STATE_RTSP_LIVE_PLAY_OVER to LCMedia_StatusCode.LC_MEDIA_RTSP_LIVE_PLAY_OVER,
        RTSPCode.STATE_RTSP_SERVICE_UNAVAILABLE to LCMedia_StatusCode.LC_MEDIA_RTSP_SERVICE_UNAVAILABLE,
        RTSPCode.STATE_RTSP_USER_INFO_BASE_START to LCMedia_StatusCode.LC_MEDIA_RTSP_USER_INFO_BASE_START,
        RTSPCode.RESULT_STREAM_LIMIT_NOTIFY to LCMedia_StatusCode.LC_MEDIA_RESULT_STREAM_LIMIT_NOTIFY,
        RTSPCode.RESULT_CONCURRENT_LIMIT_NOTIFY to LCMedia_StatusCode.LC_MEDIA_RESULT_CONCURRENT_LIMIT_NOTIFY,
        RTSPCode.STATE_RTSP_KEEP_ALIVE_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_RTSP_KEEP_ALIVE_TIMEOUT,
        RTSPCode.STATE_RTSP_WAIT_MESSAGE_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_RTSP_WAIT_MESSAGE_TIMEOUT,
        RTSPCode.STATE_RTSP_SOCK_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_RTSP_SOCK_TIMEOUT,
        RTSPCode.STATE_RTSP_AH_ENCRY_ERROR to LCMedia_StatusCode.LC_MEDIA_RTSP_AH_ENCRY_ERROR,
        RTSPCode.STATE_RTSP_STREAM_MODIFY_ERROR to LCMedia_StatusCode.LC_MEDIA_RTSP_STREAM_MODIFY_ERROR
    )

    /**
     * HLS table. Besides failures it holds progress results: download begin and end, seek success,
     * abort done and resume done. The pairs follow the names, but HLS_DEVICE_PASSWORD_MISMATCH
     * maps to LC_MEDIA_HLS_DEVICE_KEY_ERROR. Any other HLS code, or a null code, gives
     * LC_MEDIA_HLS_UNKNOWN_ERROR.
     */
    private val hlsCodes = mapOf(
        HLSCode.HLS_DOWNLOAD_FAILD to LCMedia_StatusCode.LC_MEDIA_HLS_DOWNLOAD_FAILD,
        HLSCode.HLS_DOWNLOAD_BEGIN to LCMedia_StatusCode.LC_MEDIA_HLS_DOWNLOAD_BEGIN,
        HLSCode.HLS_DOWNLOAD_END to LCMedia_StatusCode.LC_MEDIA_HLS_DOWNLOAD_END,
        HLSCode.HLS_SEEK_SUCCESS to LCMedia_StatusCode.LC_MEDIA_HLS_SEEK_SUCCESS,
        HLSCode.HLS_SEEK_FAILD to LCMedia_StatusCode.LC_MEDIA_HLS_SEEK_FAILD,
        HLSCode.HLS_ABORT_DONE to LCMedia_StatusCode.LC_MEDIA_HLS_ABORT_DONE,
        HLSCode.HLS_RESUME_DONE to LCMedia_StatusCode.LC_MEDIA_HLS_RESUME_DONE,
        HLSCode.HLS_DOWNLOAD_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_HLS_DOWNLOAD_TIMEOUT,
        HLSCode.HLS_PASSWORD_ERROR to LCMedia_StatusCode.LC_MEDIA_HLS_PASSWORD_ERROR,
        HLSCode.HLS_EXTRACT_FAILED to LCMedia_StatusCode.LC_MEDIA_HLS_EXTRACT_FAILED,
        HLSCode.HLS_DEVICE_PASSWORD_MISMATCH to LCMedia_StatusCode.LC_MEDIA_HLS_DEVICE_KEY_ERROR,
        HLSCode.HLS_ENCRYPT_KEY_ERROR to LCMedia_StatusCode.LC_MEDIA_HLS_ENCRYPT_KEY_ERROR
    )

    /**
     * LCHTTP table. The library names use LCHTTP or HTTPLC, and the media names use DHHTTP or
     * HTTPDH with the same suffix. The countdown code is added last as a literal. If a library
     * constant had the same text, mapOf would keep the countdown pair. This table is checked
     * before MULTI_RELAY_RANGE, so a tabled code that also falls inside that range gets the table
     * value, not its own number.
     */
    private val lcHttpCodes = mapOf(
        LCHTTPCode.STATE_LCHTTP_COMPONENT_ERROR to LCMedia_StatusCode.LC_MEDIA_DHHTTP_COMPONENT_ERROR,
        LCHTTPCode.STATE_LCHTTP_OK to LCMedia_StatusCode.LC_MEDIA_DHHTTP_OK,
        LCHTTPCode.STATE_LCHTTP_PLAY_FILE_OVER to LCMedia_StatusCode.LC_MEDIA_DHHTTP_PLAY_FILE_OVER,
        LCHTTPCode.STATE_LCHTTP_PLAY_READY to LCMedia_StatusCode.LC_MEDIA_DHHTTP_PLAY_READY,
        LCHTTPCode.STATE_LCHTTP_PAUSE_READY to LCMedia_StatusCode.LC_MEDIA_DHHTTP_PAUSE_READY,
        LCHTTPCode.STATE_LCHTTP_PLAY_FAIL to LCMedia_StatusCode.LC_MEDIA_DHHTTP_PLAY_FAIL,
        LCHTTPCode.STATE_LCHTTP_BAD_REQUEST to LCMedia_StatusCode.LC_MEDIA_DHHTTP_BAD_REQUEST,
        LCHTTPCode.STATE_LCHTTP_UNAUTHORIZED to LCMedia_StatusCode.LC_MEDIA_DHHTTP_UNAUTHORIZED,
        LCHTTPCode.STATE_LCHTTP_FORBIDDEN to LCMedia_StatusCode.LC_MEDIA_DHHTTP_FORBIDDEN,
        LCHTTPCode.STATE_LCHTTP_NOTFOUND to LCMedia_StatusCode.LC_MEDIA_DHHTTP_NOTFOUND,
        LCHTTPCode.STATE_LCHTTP_REQ_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_DHHTTP_REQ_TIMEOUT,
        LCHTTPCode.STATE_LCHTTP_SERVER_ERROR to LCMedia_StatusCode.LC_MEDIA_DHHTTP_SERVER_ERROR,
        LCHTTPCode.STATE_LCHTTP_SERVER_UNVALILABLE to LCMedia_StatusCode.LC_MEDIA_DHHTTP_SERVER_UNVALILABLE,
        LCHTTPCode.STATE_HTTPLC_SERVICE_DISCONNECT to LCMedia_StatusCode.LC_MEDIA_HTTPDH_SERVICE_DISCONNECT,
        LCHTTPCode.STATE_LCHTTP_FLOWLIMIT to LCMedia_StatusCode.LC_MEDIA_DHHTTP_FLOWLIMIT,
        LCHTTPCode.STATE_LCHTTP_P2P_MAXCONNECT to LCMedia_StatusCode.LC_MEDIA_DHHTTP_P2P_MAXCONNECT,
        LCHTTPCode.STATE_DEVICE_CHECK_FAILED to LCMedia_StatusCode.LC_MEDIA_DEVICE_CHECK_FAILED,
        LCHTTPCode.STATE_HTTPLC_DEVICE_BUSY_LINE to LCMedia_StatusCode.LC_MEDIA_HTTPDH_DEVICE_BUSY_LINE,
        LCHTTPCode.STATE_LCHTTP_GATEWAY_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_DHHTTP_GATEWAY_TIMEOUT,
        LCHTTPCode.STATE_LCHTTP_CLIENT_ERROR to LCMedia_StatusCode.LC_MEDIA_DHHTTP_CLIENT_ERROR,
        LCHTTPCode.STATE_LCHTTP_KEY_ERROR to LCMedia_StatusCode.LC_MEDIA_DHHTTP_KEY_ERROR,
        LCHTTPCode.STATE_HTTPLC_REQ_RETRY_RETRY to LCMedia_StatusCode.LC_MEDIA_HTTPDH_REQ_RETRY_RETRY,
        LCHTTPCode.STATE_HTTPLC_SOCK_TIMEOUT to LCMedia_StatusCode.LC_MEDIA_HTTPDH_SOCK_TIMEOUT,
        LCHTTPCode.STATE_HTTPLC_AH_ENCRY_ERROR to LCMedia_StatusCode.LC_MEDIA_HTTPDH_AH_ENCRY_ERROR,
        LCHTTPCode.STATE_HTTPLC_STREAM_MODIFY_ERROR to LCMedia_StatusCode.LC_MEDIA_HTTPDH_STREAM_MODIFY_ERROR,
        LCHTTP_LIVE_COUNTDOWN to LCMedia_StatusCode.LC_MEDIA_DHHTTP_LIVE_COUNTDOWN
    )

    /**
     * Server error codes of the REST family: the media code named LC_MEDIA_REST_ERROR_<code>.
     */
    private val restCodes = mapOf(
        "13002" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13002,
        "13003" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13003,
        "13005" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13005,
        "13009" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13009,
        "13010" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13010,
        "13013" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13013,
        "13017" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13017,
        "13018" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13018,
        "13019" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13019,
        "13020" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13020,
        "13025" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13025,
        "13026" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13026,
        "13031" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13031,
        "13207" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13207,
        "13300" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13300,
        "13301" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13301,
        "13700" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13700,
        "13701" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13701,
        "13702" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13702,
        "13703" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13703,
        "13704" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13704,
        "13705" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13705,
        "13706" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13706,
        "13707" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13707,
        "13708" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13708,
        "13800" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13800,
        "13801" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13801,
        "13802" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13802,
        "13900" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13900,
        "13902" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13902,
        "13903" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13903,
        "13904" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13904,
        "13905" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13905,
        "13906" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13906,
        "13907" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13907,
        "13908" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13908,
        "13914" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_13914,
        "14211" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_14211,
        "400" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_400,
        "401" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_401,
        "404" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_404,
        "412" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_412,
        "10001" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10001,
        "10002" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10002,
        "10003" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10003,
        "10005" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10005,
        "10006" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10006,
        "10007" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10007,
        "10008" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10008,
        "10009" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10009,
        "10010" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_10010,
        "11000" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11000,
        "11001" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11001,
        "11002" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11002,
        "11003" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11003,
        "11005" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11005,
        "11006" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11006,
        "11007" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11007,
        "11008" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11008,
        "11009" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11009,
        "11010" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11010,
        "11011" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11011,
        "11012" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11012,
        "11013" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11013,
        "11014" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11014,
        "11015" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11015,
        "11016" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_11016,
        "12000" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_12000,
        "12001" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_12001,
        "12002" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_12002,
        "12100" to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_12100,
        REST_DEV_PASSWORD_FAIL to LCMedia_StatusCode.LC_MEDIA_REST_ERROR_DEV_PASRETRIEVAL_FAIL
    )

    /**
     * @param type protocol of the result (LCOpenSDK_StatusCode.Protocol: 0 RTSP, 1 HLS, 2 file,
     * 3 NetSDK, 5 LCHTTP, 99 REST)
     * @param code library code as text; null gives the family's unknown error
     * @return the LCMedia_StatusCode value, e.g. (0, "3") gives 1005 and (1, "13") gives 4010
     */
    fun libraryToMediaError(type: Int, code: String?): Int {
        // Picks the family by comparing type with the Protocol constants in this order; a type
        // that matches none gives LC_MEDIA_UNKNOWN. A null code is a valid lookup key: each map
        // returns null for it, so the elvis fallback gives the family's unknown error. The file
        // and NetSDK branches compare null with "-1" and take their unknown code too.
        return when (type) {
            // Exact-text lookup. An RTSP code not in rtspCodes, for example an empty string, falls
            // through to the RTSP unknown error.
            Protocol.RESULT_PROTO_TYPE_RTSP ->
                rtspCodes[code] ?: LCMedia_StatusCode.LC_MEDIA_RTSP_UNKNOWN_ERROR
            // Same pattern as RTSP; any HLS code missing from hlsCodes, including null, gives
            // LC_MEDIA_HLS_UNKNOWN_ERROR.
            Protocol.RESULT_PROTO_TYPE_HLS ->
                hlsCodes[code] ?: LCMedia_StatusCode.LC_MEDIA_HLS_UNKNOWN_ERROR
            // Only the exact text "-1" counts as a file error. Every other code, including null or
            // "-01", gives LC_MEDIA_FILE_UNKNOWN_ERROR.
            Protocol.RESULT_PROTO_TYPE_FILE ->
                if (code == "-1") LCMedia_StatusCode.LC_MEDIA_FILE_ERROR else LCMedia_StatusCode.LC_MEDIA_FILE_UNKNOWN_ERROR
            // The NetSDK library's own error numbers are not tabled here; "-1", its failed
            // connection, is the network failure, the rest are unknown NetSDK errors.
            Protocol.RESULT_PROTO_TYPE_NETSDK ->
                if (code == "-1") LCMedia_StatusCode.LC_MEDIA_NETSDK_ERROR else LCMedia_StatusCode.LC_MEDIA_NETSDK_UNKNOWN_ERROR
            // Three steps, each tried only if the one before gives null. First, the lcHttpCodes
            // lookup. Next, the code parsed as an Int and kept only when it lies in
            // 598000..611999. Last, LC_MEDIA_DHHTTP_UNKNOWN_ERROR. Worked cases: an untabled
            // "600000" returns 600000 unchanged. "612000" is outside the range and gives the
            // unknown error. "60a" fails toIntOrNull and gives the unknown error. A null code
            // skips both steps through the safe calls. Values passed through this way are the
            // library's own numbers, not names from the media table.
            Protocol.RESULT_PROTO_TYPE_LCHTTP -> lcHttpCodes[code]
                ?: code?.toIntOrNull()?.takeIf { it in MULTI_RELAY_RANGE }
                ?: LCMedia_StatusCode.LC_MEDIA_DHHTTP_UNKNOWN_ERROR
            // REST lookup. The text "-1001" posted for a failed device password fetch is in
            // restCodes and maps to LC_MEDIA_REST_ERROR_DEV_PASRETRIEVAL_FAIL. Untabled server
            // codes such as "13001" or "500" fall back to LC_MEDIA_REST_UNKNOWN_ERROR.
            Protocol.RESULT_PROTO_TYPE_REST ->
                restCodes[code] ?: LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR
            else -> LCMedia_StatusCode.LC_MEDIA_UNKNOWN
        }
    }
}
