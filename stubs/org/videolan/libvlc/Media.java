// Stand-in for libvlc's Media: a stream address and its options.
package org.videolan.libvlc;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class Media {
  final Uri uri;
  final List<String> options = new ArrayList<>();

  public Media(LibVLC lib, Uri uri) {
    this.uri = uri;
  }

  public void addOption(String option) {
    options.add(option);
  }

  public void release() {}
}
