package com.renlato

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as Android would, under Robolectric, and prints what the React host holds:
 * mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner::class)
class LaunchExample {

  @Test
  fun start() {
    val activity = launch().get()
    val context = reactContext()
    println("application: ${activity.application.javaClass.name}")
    println("main component: ${activity.mainComponentName}")
    println("bundle: ${context.sourceURL}")
    for (name in listOf("PrivacyGate", "RewardVideo", "SignModule", "RNUpdate")) {
      // An unregistered name gives null, so javaClass throws here and the run stops at that
      // module.
      println("native module $name: ${context.getNativeModule(name).javaClass.name}")
    }
  }
}
