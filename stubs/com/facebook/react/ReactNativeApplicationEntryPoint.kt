// Stand-in for React Native's entry point. The real loadReactNative loads the native libraries;
// this host has none to load.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Context) {}
}
