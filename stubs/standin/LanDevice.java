// Stand-in for a device on the LAN as the NetSDK search sees it: a serial number, this machine's
// loopback address, a service port, a MAC and an init status. The NetSDK stand-in reports the
// devices that are started, and none otherwise; a NetSDK login (LoginManager) reaches a started one,
// whose streams and talk the player and talk stand-ins then open as RTSP sessions on its port.
package standin;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanDevice implements AutoCloseable {
  private static final CopyOnWriteArrayList<LanDevice> started = new CopyOnWriteArrayList<>();

  private final String serial;
  private final int port;
  private final String mac;
  private final byte initStatus;

  /** port is the device's service port (e.g. an RtspCamera's); initStatus as the search reports it. */
  public LanDevice(String serial, int port, String mac, int initStatus) {
    this.serial = serial;
    this.port = port;
    this.mac = mac;
    this.initStatus = (byte) initStatus;
  }

  /** Makes the device answer searches. */
  public void start() {
    started.addIfAbsent(this);
  }

  public void stop() {
    started.remove(this);
  }

  @Override
  public void close() {
    stop();
  }

  /** The devices started now. */
  public static List<LanDevice> started() {
    return new ArrayList<>(started);
  }

  public String getSerial() {
    return serial;
  }

  public String getIp() {
    return InetAddress.getLoopbackAddress().getHostAddress();
  }

  public int getPort() {
    return port;
  }

  public String getMac() {
    return mac;
  }

  public byte getInitStatus() {
    return initStatus;
  }
}
