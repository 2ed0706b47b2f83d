// Stand-in for Expo's AppContext: the activity that the module views play in, set and cleared by
// the activity host.
package expo.modules.kotlin

import android.app.Activity

class AppContext {
  var currentActivity: Activity? = null
}
