/*
 * Chooses the JS bundle at startup: debug builds, and any run without an active OTA bundle file,
 * load the packaged asset; otherwise the activated update file is loaded.
 */
package com.renlato.update

import android.content.Context
import com.facebook.react.bridge.JSBundleLoader
import java.io.File

/**
 * 与 [rn-updates] 输出目录对齐的 Bundle 解析。
 */
object UpdateBundleLoader {
  fun resolveJSBundleLoader(context: Context, isDebug: Boolean): JSBundleLoader {
    if (isDebug) {
      return JSBundleLoader.createAssetLoader(context, "assets://index.android.bundle", false)
    }
    // Resolving can also promote a waiting pending bundle to current before its path is returned.
    val manager = UpdateManager.get(context)
    manager.init()
    val active = manager.resolveActiveBundleFile()
    if (active != null && active.exists()) {
      return JSBundleLoader.createFileLoader(active.absolutePath)
    }
    return JSBundleLoader.createAssetLoader(context, "assets://index.android.bundle", false)
  }
}
