// Stand-in for libvlc's display manager, which callers pass as null.
package org.videolan.libvlc.util;

public class DisplayManager {}
