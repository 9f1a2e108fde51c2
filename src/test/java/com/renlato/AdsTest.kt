/*
 * Tests under Robolectric that the ads SDK starts only after privacy consent, and that a reward
 * video reaches JavaScript as events. Whether the SDK started is read from the log lines tagged
 * TTAdSdk.
 */
package com.renlato

import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

  /**
   * Matches one exact log message, so a change to that text makes this check read false.
   */
  private fun sdkStarted() = ShadowLog.getLogsForTag("TTAdSdk").any { it.msg == "SDK初始化成功" }

  @Test
  fun adsSdkStartsOnlyAfterConsent() {
    val first = launch()
    assertFalse(sdkStarted())

    module<PrivacyModule>("PrivacyGate").setAgreed()
    assertTrue(sdkStarted())

    // a later launch finds the stored flag and starts the SDK in onCreate
    first.destroy()
    // Clearing the log lets the next check see only the second launch's output.
    ShadowLog.clear()
    launch()
    assertTrue(sdkStarted())
  }

  @Test
  fun rewardVideoLoadsShowsAndReportsRewardThenClose() {
    launch()
    module<PrivacyModule>("PrivacyGate").setAgreed()
    val promise = call { module<RewardVideo>("RewardVideo").loadAds("device-1", it) }

    assertEquals("load success", promise.value)
    // Events are compared as pairs of a name and a plain map, in the order they were emitted; all
    // values are strings, so an amount of 1 arrives as "1".
    val events = reactContext().emittedEvents.map { it.key to (it.value as WritableMap).toHashMap() }
    assertEquals(
      listOf(
        "RewardSuccess" to hashMapOf<String, Any>("rewardName" to "coin", "rewardAmount" to "1"),
        "AdClosed" to hashMapOf<String, Any>("hasReword" to "true"),
      ),
      events,
    )
  }

  @Test
  fun rewardVideoBeforeConsentRejectsWithTheLoadError() {
    launch()
    val promise = call { module<RewardVideo>("RewardVideo").loadAds("device-1", it) }

    assertNull(promise.value)
    // The loader's onError code and message become the promise's rejection, with the code as a
    // string.
    assertEquals("40000", promise.code)
    assertEquals("SDK not started", promise.message)
    assertTrue(reactContext().emittedEvents.isEmpty())
  }
}
