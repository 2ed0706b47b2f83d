// Stand-in for the vendor business library's LfResult: the IResult that the request clients
// return, and that callers build for a failed call.
package com.lc.btl.lf.http;

import com.lc.stl.http.IResult;

public class LfResult<T> implements IResult<T> {
    private final int code;
    private final String desc;
    private final String reminder;
    private final T data;
    private final int requestType;
    private final ApiCost apiCost;

    public LfResult(int code, String desc, String reminder, T data, int requestType, ApiCost apiCost) {
        this.code = code;
        this.desc = desc;
        this.reminder = reminder;
        this.data = data;
        this.requestType = requestType;
        this.apiCost = apiCost;
    }

    public static <T> LfResult<T> fail(int code, String desc, String reminder) {
        return new LfResult<>(code, desc, reminder, null, -1, new ApiCost(0, 0));
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public boolean success() {
        return code == 0;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public int requestType() {
        return requestType;
    }

    @Override
    public ApiCost apiCost() {
        return apiCost;
    }

    @Override
    public String toString() {
        return "LfResult{code=" + code + ", desc=" + desc + ", reminder=" + reminder + ", data=" + data + "}";
    }
}
