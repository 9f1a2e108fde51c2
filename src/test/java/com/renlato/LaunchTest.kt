/*
 * Launches MainActivity and checks that the Application is MainApplication and that the host
 * registered all four native modules by name. With no downloaded update, the bundle comes from the
 * app's assets.
 */
package com.renlato

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

  @Test
  fun launchStartsTheHostWithTheFourModulesAndTheAssetBundle() {
    val activity = launch().get()

    assertEquals(MainApplication::class.java, activity.application.javaClass)
    for (name in listOf("PrivacyGate", "RewardVideo", "SignModule", "RNUpdate")) {
      assertNotNull(name, reactContext().getNativeModule(name))
    }
    assertEquals("assets://index.android.bundle", reactContext().sourceURL)
  }
}
