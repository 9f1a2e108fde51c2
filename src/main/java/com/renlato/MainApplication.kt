package com.renlato

import android.app.Application
import android.content.pm.ApplicationInfo
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.renlato.update.UpdateBundleLoader

class MainApplication : Application(), ReactApplication {

  // Made once per process. A release build may load an activated OTA bundle instead of the asset.
  private val host: ReactHost by lazy {
    // Read from the app's flags at run time, so a debuggable build is told apart without a build
    // constant.
    val isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    ReactHost(this, UpdateBundleLoader.resolveJSBundleLoader(this, isDebug), listOf(MainPackage()))
  }

  override fun getReactHost(): ReactHost = host
}
