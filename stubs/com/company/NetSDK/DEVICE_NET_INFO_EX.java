// Stand-in for NetSDK's struct of a device on the LAN; the text fields are NUL-padded bytes.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX {
  public int iIPVersion;
  public byte[] szIP = new byte[64];
  public int nPort;
  public byte[] szSerialNo = new byte[48];
  public byte[] szMac = new byte[40];
  public byte byInitStatus;
  public byte byPwdResetWay;
  public byte bySpecialAbility;
}
