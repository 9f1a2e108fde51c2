/*
 * Hosts the React Native root component and starts the TTAdSdk ad SDK only after privacy consent.
 * onCreate stores the activity in the static instance field, and onDestroy clears it, so
 * PrivacyModule.setAgreed can call initAdsSdk on it later. At launch, initialization runs only if
 * consent is already saved; otherwise it waits for that bridge call.
 */
package com.renlato

import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {
  companion object {
    @JvmField
    var instance: MainActivity? = null
  }

  override fun getMainComponentName(): String = "renlato"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Assigned before super.onCreate so the activity is reachable while the React host starts up.
    instance = this
    super.onCreate(savedInstanceState)
    if (PrivacyModule.isAgreed(this)) {
      initAdsSdk()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    instance = null
  }

  fun initAdsSdk() {
    val config = TTAdConfig.Builder()
      .appId("YOUR_APP_ID")
      .appName("RenlaTo_android")
      .useMediation(true)
      .debug(false)
      .themeStatus(0)
      .supportMultiProcess(false)
      .build()
    TTAdSdk.init(this, config)
    // start reports the result asynchronously; both callbacks only log it, and failure does not
    // retry.
    TTAdSdk.start(object : TTAdSdk.Callback {
      override fun success() {
        Log.d("TTAdSdk", "SDK初始化成功")
      }
      override fun fail(code: Int, msg: String?) {
        Log.e("TTAdSdk", "SDK初始化失败: $msg")
      }
    })
  }
}
