// Stand-in for the native stream engine's parameters of a download client: the stand-in engine
// needs only the record's address.
package com.ez.stream;

public class InitParam {
  /** The record's address, fetched with java.net.URL (e.g. http on this machine). */
  public String url;
}
