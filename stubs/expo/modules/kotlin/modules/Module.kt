// Stand-in for Expo's module API: a module describes itself with the ModuleDefinition DSL, and the
// host reads the name and view definition it collects.
package expo.modules.kotlin.modules

import android.view.View
import expo.modules.kotlin.views.ViewDefinitionBuilder
import kotlin.reflect.KClass

abstract class Module {
  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String?, val view: ViewDefinitionBuilder<out View>?)

class ModuleDefinitionBuilder {
  private var name: String? = null
  private var view: ViewDefinitionBuilder<out View>? = null

  fun Name(name: String) {
    this.name = name
  }

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(body)
  }

  fun build() = ModuleDefinitionData(name, view)
}

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
