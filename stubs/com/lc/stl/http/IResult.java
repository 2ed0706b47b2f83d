// Stand-in for the vendor base library's IResult: the outcome of one server call, its code, the
// parsed data, how the call was carried and what it cost.
package com.lc.stl.http;

public interface IResult<T> {

    /** 0 = success; otherwise the server's error code. */
    int code();

    boolean success();

    /** The answer's data parsed into the class the call was made with, or null. */
    T data();

    /** How the call was carried: -1 = a plain HTTP request on a fresh connection. */
    int requestType();

    ApiCost apiCost();

    /** Milliseconds a call took: its TLS handshake (0 without TLS) and the whole call. */
    final class ApiCost {
        private final long sslCost;
        private final long totalCost;

        public ApiCost(long sslCost, long totalCost) {
            this.sslCost = sslCost;
            this.totalCost = totalCost;
        }

        public long sslCost() {
            return sslCost;
        }

        public long totalCost() {
            return totalCost;
        }
    }
}
