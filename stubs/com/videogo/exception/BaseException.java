// Stand-in for the open API's exception: an API or network error with its code and details.
package com.videogo.exception;

public class BaseException extends Exception {
  private final int errorCode;
  private final ErrorInfo errorInfo = new ErrorInfo();

  public BaseException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
    errorInfo.errorCode = errorCode;
    errorInfo.description = message;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public ErrorInfo getErrorInfo() {
    return errorInfo;
  }
}
