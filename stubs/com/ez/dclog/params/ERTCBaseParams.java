// Stand-in for the RTC data-collection log record: the identity fields every record carries.
package com.ez.dclog.params;

public class ERTCBaseParams {
  public String appId;
  public String hc;
  public String clnVer;
  public int clnType;
}
