// Stand-in for libvlc's LibVLC (a native library): holds the options it is given.
package org.videolan.libvlc;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class LibVLC {
  final List<String> options;

  public LibVLC(Context context, List<String> options) {
    this.options = new ArrayList<>(options);
  }

  public void release() {}
}
