// Stand-in for Expo's view API. ExpoView is a FrameLayout here (the real base is a LinearLayout)
// so that its children keep their FrameLayout gravity; ViewDefinitionBuilder collects a view
// class and its prop setters, which the host calls with each prop value.
package expo.modules.kotlin.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import expo.modules.kotlin.AppContext
import kotlin.reflect.KClass

abstract class ExpoView(context: Context, val appContext: AppContext) : FrameLayout(context)

class ViewDefinitionBuilder<T : View>(val viewClass: KClass<T>) {
  val props = mutableMapOf<String, (View, Any?) -> Unit>()

  @Suppress("UNCHECKED_CAST")
  fun <P> Prop(name: String, body: (view: T, prop: P) -> Unit) {
    props[name] = { view, value -> body(view as T, value as P) }
  }
}
