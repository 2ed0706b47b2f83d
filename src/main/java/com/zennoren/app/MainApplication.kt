/*
 * Application entry point that creates the React Native host and starts React Native. The host is
 * built by Expo's factory from the autolinked package list. onCreate sets the new-architecture
 * release level, loads React Native, and then notifies Expo lifecycle listeners, in that order.
 * Configuration changes are also forwarded to those listeners.
 */
package com.zennoren.app

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * lazy builds the host once, on first access, and returns the same instance afterwards.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      applicationContext,
      PackageList(this).packages
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel =
      try {
        // "stable".uppercase() gives "STABLE". valueOf throws IllegalArgumentException for a name
        // that is not an enum constant, so the catch also falls back to STABLE.
        ReleaseLevel.valueOf("stable".uppercase())
      } catch (e: IllegalArgumentException) {
        ReleaseLevel.STABLE
      }
    // This runs after the release level is assigned, so loading React Native sees that value.
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
