// Stand-in for React Native's activity delegate. In place of the JS app it mounts the main
// component as the app's JS would: each module view that the host's packages name, filling the
// window, with the launch intent's `sessionJson` extra as the view's `sessionJson` prop.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import expo.modules.kotlin.AppContext

open class ReactActivityDelegate(
  private val activity: ReactActivity?,
  val mainComponentName: String?,
) {
  private val host: ReactHost?
    get() = (activity?.application as? ReactApplication)?.reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    val activity = activity ?: return
    val host = host ?: return
    host.appContext.currentActivity = activity
    val root = FrameLayout(activity)
    activity.setContentView(root)
    if (mainComponentName == null) return
    val session = activity.intent?.getStringExtra("sessionJson")
    for (module in host.packages.flatMap { it.modules }) {
      val definition = module.getDeclaredConstructor().newInstance().definition()
      val view = definition.view ?: continue
      val instance = view.viewClass.java
        .getConstructor(Context::class.java, AppContext::class.java)
        .newInstance(activity, host.appContext)
      root.addView(instance, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
      view.props["sessionJson"]?.invoke(instance, session)
    }
  }

  open fun onDestroy() {
    val host = host ?: return
    if (host.appContext.currentActivity === activity) host.appContext.currentActivity = null
  }

  open fun onBackPressed(): Boolean = false
}
