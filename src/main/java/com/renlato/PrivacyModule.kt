/*
 * Stores privacy consent as a boolean in private shared preferences and exposes it to JavaScript
 * as PrivacyGate. Native code reads it through the companion function before the bridge exists.
 */
package com.renlato

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class PrivacyModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val PREF_NAME = "privacy"
    private const val KEY_AGREED = "privacy_agreed"

    fun isAgreed(context: Context): Boolean {
      val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
      // Defaults to false, so consent is absent until setAgreed writes it.
      return prefs.getBoolean(KEY_AGREED, false)
    }
  }

  override fun getName(): String = "PrivacyGate"

  @ReactMethod
  fun setAgreed() {
    reactApplicationContext
      .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
      .edit()
      .putBoolean(KEY_AGREED, true)
      .apply()
    // Starts ads at once if the activity is alive; otherwise the next onCreate does it.
    MainActivity.instance?.initAdsSdk()
  }
}
