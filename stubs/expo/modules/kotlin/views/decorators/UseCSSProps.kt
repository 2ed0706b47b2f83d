// Stand-in for Expo's CSS props decorator. The real one adds border, background and shadow props;
// the stand-in host sets no such props, so there is nothing to add.
package expo.modules.kotlin.views.decorators

import android.view.View
import expo.modules.kotlin.views.ViewDefinitionBuilder

fun <T : View> ViewDefinitionBuilder<T>.UseCSSProps() {}
