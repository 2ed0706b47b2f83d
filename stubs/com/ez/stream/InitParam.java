// Stand-in for the native stream engine's parameters of a download client; callers only pass them along.
package com.ez.stream;

public class InitParam {}
