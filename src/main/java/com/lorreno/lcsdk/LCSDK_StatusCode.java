package com.lorreno.lcsdk;

/**
 * 状态码定义：码流类型、NetSDK句柄登录方式和播放/对讲过程中的日志事件
 */
public class LCSDK_StatusCode {

    /**
     * 码流类型。getValue() is the stream id that goes into URLs and requests: 0 main, 1 sub.
     */
    public enum STREAMMODE {
        /** 主码流 */
        STREAM_MAIN(0),
        /** 辅码流1 */
        STREAM_SUB1(1);

        private final int value;

        STREAMMODE(int value) {
            this.value = value;
        }

        /**
         * Stream id of this mode: 0 main, 1 sub.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * NetSDK句柄的登录方式。toString() prints the number, because callers put the mode unquoted
     * into the login JSON ("LoginType":0) and pass it on as loginType text.
     */
    public enum DHSTREAM_HANDLER_MODE {
        /** 兼容NetSDK的登录方式（默认） */
        DHHANDLER_COMPAT(0);

        private final int value;

        DHSTREAM_HANDLER_MODE(int value) {
            this.value = value;
        }

        /**
         * Login type number sent to the login engine.
         */
        public int getValue() {
            return value;
        }

        /**
         * The login type number as text, e.g. "0".
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * 取流过程中的日志事件。The values are Handler message codes: every value is at least
     * Start's, and Start is above the codes -103..10 that carry URL, handle and password replies,
     * so handlers can tell a progress event by msg.what >= Start.getValue(). getMsg() is the event
     * type text of the LogEvent JSON.
     */
    public enum LogEventStatus {
        /** 开始取流 */
        Start(100, "Start"),
        /** 开始获取P2P端口 */
        getP2PPortBegin(101, "getP2PPortBegin"),
        /** 获取P2P端口成功 */
        getP2PPortOK(102, "getP2PPortOK"),
        /** 获取P2P端口失败 */
        getP2PPortFail(103, "getP2PPortFail"),
        /** 开始向服务获取转发流地址 */
        getMTSUrlBegin(104, "getMTSUrlBegin"),
        /** 获取转发流地址成功 */
        getMTSUrlOK(105, "getMTSUrlOK"),
        /** 获取转发流地址失败 */
        getMTSUrlFail(106, "getMTSUrlFail");

        private final int value;
        private final String msg;

        LogEventStatus(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * Handler message code of this event.
         */
        public int getValue() {
            return value;
        }

        /**
         * Event type text written into the LogEvent JSON.
         */
        public String getMsg() {
            return msg;
        }
    }
}
