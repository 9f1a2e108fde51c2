/*
 * Supplies the React host with four native modules, each built on the host's one
 * ReactApplicationContext; the tests look them up as PrivacyGate, RewardVideo, SignModule and
 * RNUpdate.
 */
package com.renlato

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.renlato.security.SignModule
import com.renlato.update.UpdateModule

/**
 * The app's native modules, which JavaScript finds by their getName().
 */
class MainPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(PrivacyModule(reactContext), RewardVideo(reactContext), SignModule(reactContext), UpdateModule(reactContext))
}
