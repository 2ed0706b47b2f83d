// Stand-in for the native stream engine's client manager; callers only pass it along.
package com.ez.stream;

public class EZStreamClientManager {}
