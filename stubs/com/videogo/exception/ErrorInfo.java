// Stand-in for the error details that an API error carries: its code and a description.
package com.videogo.exception;

public class ErrorInfo {
  public int errorCode;
  public String description;
}
