// Stand-in for the vendor base library's BusinessException: a call that the server answered with
// an error code, or that could not reach it (code -1).
package com.lc.stl.exception;

public class BusinessException extends Exception {
    private final int errorCode;
    private final String errorDescription;
    private final String errorReminder;
    private final int requestType;

    public BusinessException(int errorCode, String errorDescription, String errorReminder, int requestType) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorReminder = errorReminder;
        this.requestType = requestType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /** Text meant for the user. */
    public String getErrorReminder() {
        return errorReminder;
    }

    /** How the call was carried, as IResult.requestType(). */
    public int getRequestType() {
        return requestType;
    }
}
