// Stand-in for the PackageList that a real app's build generates from its autolinked modules.
// This app links one: the VendorPlayer module.
package com.facebook.react

import android.app.Application
import expo.modules.vendorplayer.VendorPlayerModule

class PackageList(private val application: Application) {
  val packages: List<ReactPackage> =
    listOf(object : ReactPackage {
      override val modules = listOf(VendorPlayerModule::class.java)
    })
}
