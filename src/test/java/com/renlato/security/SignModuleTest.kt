/*
 * Exercises SignModule through its promise API after a normal launch: storing and clearing a
 * signing key, signing a request, and producing random hex. The signing test computes the expected
 * HMAC-SHA256 on its own from the returned timestamp and nonce, which pins down the exact
 * canonical string.
 */
package com.renlato.security

import com.facebook.react.bridge.WritableMap
import com.renlato.call
import com.renlato.launch
import com.renlato.module
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignModuleTest {

  /**
   * 20 characters long; the 15-character key below is refused, so the minimum accepted length lies
   * between 16 and 20.
   */
  private val key = "0123456789abcdef-key"
  private lateinit var sign: SignModule

  @Before
  fun start() {
    launch()
    sign = module("SignModule")
  }

  private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

  @Test
  fun keyIsStoredReadBackAndCleared() {
    val set = call { sign.setSignKey(key, it) }.value as WritableMap
    assertEquals(true, set.toHashMap()["ok"])
    assertEquals(key, call { sign.getSignKey(it) }.value)

    call { sign.clearSignKey(it) }
    assertEquals("", call { sign.getSignKey(it) }.value)

    // The read that follows shows that a rejected key stores nothing.
    assertEquals("E_INVALID_KEY", call { sign.setSignKey("short-key-15chr", it) }.code)
    assertEquals("", call { sign.getSignKey(it) }.value)
  }

  @Test
  fun signatureIsHmacSha256OfTheCanonicalString() {
    // Signing without a stored key rejects with E_NO_KEY.
    assertEquals("E_NO_KEY", call { sign.sign("post", "/api/x", "{}", it) }.code)
    call { sign.setSignKey(key, it) }

    val res = (call { sign.sign("post", "/api/x", "{\"a\":1}", it) }.value as WritableMap).toHashMap()

    // Numbers cross the bridge as Double, so the timestamp is truncated back to Long before it
    // goes into the canonical string.
    val timestamp = (res["timestamp"] as Double).toLong()
    val nonce = res["nonce"] as String
    assertTrue(nonce.matches(Regex("[0-9a-f]{32}")))
    val bodyHash = hex(MessageDigest.getInstance("SHA-256").digest("{\"a\":1}".toByteArray()))
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
    // The canonical string is the upper-cased method, path, timestamp, nonce and hex SHA-256 of
    // the body, joined by newlines; for example, post becomes POST.
    val expected = hex(mac.doFinal("POST\n/api/x\n$timestamp\n$nonce\n$bodyHash".toByteArray()))
    assertEquals(expected, res["signature"])
  }

  @Test
  fun randomBytesGivesHexOfTheAskedLengthWithinRange() {
    // 16 bytes give 32 hex characters, while 0 and 1025 both reject with E_RANDOM_FAILED.
    assertTrue((call { sign.randomBytes(16.0, it) }.value as String).matches(Regex("[0-9a-f]{32}")))
    assertEquals("E_RANDOM_FAILED", call { sign.randomBytes(0.0, it) }.code)
    assertEquals("E_RANDOM_FAILED", call { sign.randomBytes(1025.0, it) }.code)
  }
}
