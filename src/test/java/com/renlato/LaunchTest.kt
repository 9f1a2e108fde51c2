package com.renlato

import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

  @Test
  fun launchStartsTheHostWithTheFourModulesAndTheAssetBundle() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    val app = activity.application
    assertEquals(MainApplication::class.java, app.javaClass)
    val context = (app as ReactApplication).reactHost.currentReactContext
    for (name in listOf("PrivacyGate", "RewardVideo", "SignModule", "RNUpdate")) {
      assertNotNull(name, context.getNativeModule(name))
    }
    assertEquals("assets://index.android.bundle", context.sourceURL)
  }
}
