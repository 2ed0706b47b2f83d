// Stand-in for Expo's host factory: a ReactHost of the app's packages and one AppContext, with no
// JS engine.
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import expo.modules.kotlin.AppContext

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    object : ReactHost {
      override val packages = packageList
      override val appContext = AppContext()
    }
}
