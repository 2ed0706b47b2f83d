/*
 * Hosts the React Native component named "main" in an activity whose delegate is the default one
 * wrapped by Expo's delegate wrapper, with Fabric turned on or off by the new-architecture entry
 * point. On Android 11 and below, a back press sends the task to the background instead of
 * finishing the activity.
 */
package com.zennoren.app

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so it is in place before any views are inflated.
    setTheme(R.style.AppTheme)
    // Passing null instead of savedInstanceState means the superclass never restores saved state,
    // so a recreated activity starts fresh.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    ReactActivityDelegateWrapper(
      this,
      true,
      object : DefaultReactActivityDelegate(
        this,
        mainComponentName,
        DefaultNewArchitectureEntryPoint.fabricEnabled
      ) {}
    )

  /**
   * On Android 11 and below, minimize to home instead of finishing Main (backgrounding the app).
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // moveTaskToBack returns false if the task could not be moved, and then the default
      // finishing behaviour runs instead.
      if (!moveTaskToBack(false)) super.invokeDefaultOnBackPressed()
      return
    }
    super.invokeDefaultOnBackPressed()
  }
}
