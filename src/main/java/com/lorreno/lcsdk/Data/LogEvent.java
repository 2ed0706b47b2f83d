/*
 * Builds JSON log strings for timed events. It writes into one shared static LogEvent and
 * serialises that instance with Gson. Every getLogJson overload except the last changes that same
 * instance, so a returned string holds the fields this call set plus whatever earlier calls left,
 * such as errCode or sslcost. The static baseTime links consecutive calls: timed overloads report
 * cost as the gap from the previous call's time and then move the base forward.
 */
package com.lorreno.lcsdk.Data;

import com.google.gson.Gson;

public class LogEvent {
    private String type; //事件类型名称
    /**
     * Created eagerly so the static overloads can write log fields without a null check.
     */
    private log log = new log();
    public static LogEvent logEvent = new LogEvent();
    /**
     * Gson skips static fields by default, so only type and the nested log object reach the JSON;
     * private fields such as time are still written.
     */
    public static Gson gson = new Gson();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LogEvent.log getLog() {
        return log;
    }

    public void setLog(LogEvent.log log) {
        this.log = log;
    }

    /**
     * Nested payload where every value is a String; the setters for requestid, errCode and desc
     * return this so calls can be chained.
     */
    public static class log {
        private String time;
        public String sslcost;
        public String cost;
        public String errCode;
        public String desc;
        public String requestid;

        public String getRequestid() {
            return requestid;
        }

        public log setRequestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public String getErrCode() {
            return errCode;
        }

        public log setErrCode(String code) {
            this.errCode = code;
            return this;
        }

        public String getDesc() {
            return desc;
        }

        public log setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSSLTime() {
            return sslcost;
        }

        public void setSSLTime(String time) {
            this.sslcost = time;
        }
    }

    /**
     * Millisecond time of the previous timed call; zero means no base yet, and cost is then
     * written as "0".
     */
    private static long baseTime;

    public static String getLogJson(String type, String requestid, String desc) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        logEvent.log.time = String.valueOf(System.currentTimeMillis());
        logEvent.log.desc = desc;

        return gson.toJson(logEvent);
    }

    /**
     * With baseTime 1000 and time 1250, cost becomes "250" and the base moves to 1250. A zero time
     * stamps the current clock, but the base still takes the passed zero, so the next call reports
     * cost "0".
     */
    public static String getLogJson(String type, String requestid, long time, String desc) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        if (time != 0) {
            logEvent.log.time = String.valueOf(time);
        } else {
            logEvent.log.time = String.valueOf(System.currentTimeMillis());
        }

        if (baseTime != 0) {
            logEvent.log.cost = String.valueOf(Long.parseLong(logEvent.log.time) - baseTime);
        } else {
            logEvent.log.cost = String.valueOf(0);
        }
        logEvent.log.setSSLTime(null);
        logEvent.log.desc = desc;
        baseTime = time;

        return gson.toJson(logEvent);
    }

    /**
     * Cost and SSL time are taken as given rather than derived from baseTime.
     */
    public static String getLogJson(String type, String requestid, long time, String desc, long sslTime, long cost) {
        baseTime = time;
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        if (time != 0) {
            logEvent.log.time = String.valueOf(time);
        } else {
            logEvent.log.time = String.valueOf(System.currentTimeMillis());
        }
        logEvent.log.cost = String.valueOf(cost);
        logEvent.log.setSSLTime(String.valueOf(sslTime));
        logEvent.log.desc = desc;
        baseTime = time;

        return gson.toJson(logEvent);
    }

    /**
     * The int argument is written as cost, not time; SSL time and error code are cleared and the
     * base restarts at the current clock.
     */
    public static String getLogJson(String type, String requestid, int time, String desc) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        logEvent.log.cost = String.valueOf(time);
        logEvent.log.time = String.valueOf(System.currentTimeMillis());
        logEvent.log.desc = desc;
        logEvent.log.sslcost = null;
        logEvent.log.errCode = null;
        baseTime = System.currentTimeMillis();

        return gson.toJson(logEvent);
    }

    /**
     * Cost is the gap since the previous base: with base 5000 and the clock at 5320 it is "320",
     * and 5320 becomes the new base.
     */
    public static String getLogJson(String type, String requestid) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        long currentTime = System.currentTimeMillis();
        if (baseTime != 0) {
            logEvent.log.cost = String.valueOf(currentTime - baseTime);
        } else {
            logEvent.log.cost = String.valueOf(0);
        }
        logEvent.log.time = String.valueOf(currentTime);
        baseTime = currentTime;
        logEvent.log.setSSLTime(null);

        return gson.toJson(logEvent);
    }

    //以当前时间序列化指定的事件
    public static String getLogJson(LogEvent logEvent) {
        // Works on the passed event, not the shared instance, and overwrites its time before
        // serialising.
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        return gson.toJson(logEvent);
    }
}
