// Stand-in for the native stream engine's entry points. Creating a download client fetches the
// parameters' url into the destination file there and then, and returns a handle > 0, a new one per
// call; 0 when the parameters are missing, the destination's folder doesn't exist, the fetch fails
// (an HTTP error status included) or the file can't be written.
package com.ez.stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

public class NativeApi {
  private static final AtomicLong nextHandle = new AtomicLong(1);

  public static long createDownloadClient(InitParam param, String dstFilePath) {
    return param == null ? 0 : newClient(param.url, dstFilePath);
  }

  public static long createEZLinkDownloadClient(EZLinkParam param, String dstFilePath) {
    return param == null ? 0 : newClient(param.url, dstFilePath);
  }

  /** A new handle once the record at url is written to the destination, else 0. */
  private static long newClient(String url, String dstFilePath) {
    if (url == null || dstFilePath == null || dstFilePath.isEmpty()) return 0;
    File file = new File(dstFilePath).getAbsoluteFile();
    File dir = file.getParentFile();
    if (dir == null || !dir.isDirectory()) return 0;
    byte[] record;
    try (InputStream in = new URL(url).openStream()) {
      record = in.readAllBytes();
    } catch (IOException e) {
      return 0;
    }
    try {
      Files.write(file.toPath(), record);
    } catch (IOException e) {
      return 0;
    }
    return nextHandle.getAndIncrement();
  }
}
