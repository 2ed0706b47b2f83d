// Stand-in for Expo's application lifecycle dispatcher. The real one calls the listeners that
// Expo packages register; this app's packages register none.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  fun onApplicationCreate(application: Application) {}

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
