// Stand-in for React Native's ReactHost. No JS engine: it holds the app's packages and the
// AppContext that its module views share.
package com.facebook.react

import expo.modules.kotlin.AppContext

interface ReactHost {
  val packages: List<ReactPackage>
  val appContext: AppContext
}
