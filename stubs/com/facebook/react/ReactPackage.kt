// Stand-in for React Native's ReactPackage: a package names the Expo modules it brings.
package com.facebook.react

import expo.modules.kotlin.modules.Module

interface ReactPackage {
  val modules: List<Class<out Module>>
}
