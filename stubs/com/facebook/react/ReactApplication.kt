// Stand-in for React Native's ReactApplication: lets the activity host reach the app's host.
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
