/*
 * Registers an Expo module called "VendorPlayer" that exposes VendorPlayerView and passes its
 * nullable sessionJson prop to the view's applySession.
 */
package expo.modules.vendorplayer

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class VendorPlayerModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("VendorPlayer")

    View(VendorPlayerView::class) {
      UseCSSProps()
      Prop("sessionJson") { view: VendorPlayerView, sessionJson: String? ->
        view.applySession(sessionJson)
      }
    }
  }
}
