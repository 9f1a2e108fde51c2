/*
 * Keeps a request-signing key on the device and computes HMAC-SHA256 signatures for JavaScript.
 * The key lives in encrypted shared preferences, created lazily on first use, or in a plain
 * preferences file if that setup throws. sign joins the uppercased method, path, millisecond
 * timestamp, a fresh nonce and the body's SHA-256 hex with newlines, then signs that text. It
 * returns the signature with the timestamp and nonce so the caller can send all three. setSignKey
 * must run before sign, which otherwise rejects with E_NO_KEY.
 */
package com.renlato.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@ReactModule(name = SignModule.NAME)
class SignModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "SignModule"
    private const val PREF_FILE = "renlato_sign_secure"
    private const val KEY_SIGN = "signKey"
    private const val ALGO = "HmacSHA256"
  }

  private val prefs: SharedPreferences? by lazy {
    try {
      val masterKey = MasterKey.Builder(reactApplicationContext)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
      EncryptedSharedPreferences.create(
        reactApplicationContext,
        PREF_FILE,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
      )
    } catch (e: Exception) {
      Log.w(NAME, "EncryptedSharedPreferences unavailable, fallback to plain prefs", e)
      reactApplicationContext.getSharedPreferences("renlato_sign_fallback", Context.MODE_PRIVATE)
    }
  }

  override fun getName(): String = NAME

  private fun saveKey(key: String): Boolean {
    // Copies the lazy property into a local so the null check smart-casts it.
    val prefs = prefs
    if (prefs == null) return false
    // commit writes synchronously and reports success, which setSignKey returns as ok; deleteKey
    // uses apply and ignores the outcome.
    return prefs.edit().putString(KEY_SIGN, key).commit()
  }

  private fun readKey(): String? {
    return prefs?.getString(KEY_SIGN, null)
  }

  private fun deleteKey() {
    prefs?.edit()?.remove(KEY_SIGN)?.apply()
  }

  private fun sha256Hex(input: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
    // %02x keeps leading zeros and prints signed bytes unsigned, so 32 digest bytes always give 64
    // lowercase hex characters; byte 0x0a becomes "0a".
    return digest.joinToString(separator = "") { b -> "%02x".format(b) }
  }

  private fun hmacSha256Hex(key: String, message: String): String {
    val mac = Mac.getInstance(ALGO)
    // The key text's UTF-8 bytes are the HMAC key as is, with no hex or base64 decoding.
    mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), ALGO))
    val bytes = mac.doFinal(message.toByteArray(Charsets.UTF_8))
    return bytes.joinToString(separator = "") { b -> "%02x".format(b) }
  }

  private fun generateNonce(): String {
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    return bytes.joinToString(separator = "") { b -> "%02x".format(b) }
  }

  private fun randomBytesHex(byteLength: Int): String {
    // 16 yields 32 hex characters; 0 or 2000 throw IllegalArgumentException, which randomBytes
    // turns into a rejection.
    require(byteLength in 1..1024) { "byteLength out of range (1-1024)" }
    val bytes = ByteArray(byteLength)
    SecureRandom().nextBytes(bytes)
    return bytes.joinToString(separator = "") { b -> "%02x".format(b) }
  }

  /**
   * setSignKey(key)
   * 保存签名密钥（优先 EncryptedSharedPreferences，不可用时退回普通 SharedPreferences）。
   */
  @ReactMethod
  fun setSignKey(key: String, promise: Promise) {
    // Counts UTF-16 chars, not bytes; short keys are rejected before anything is stored.
    if (key.length < 16) {
      promise.reject("E_INVALID_KEY", "signKey too short")
      return
    }
    val ok = saveKey(key)
    val res: WritableMap = Arguments.createMap()
    res.putBoolean("ok", ok)
    res.putString("stored", if (ok) "encrypted_prefs" else "failed")
    promise.resolve(res)
    Log.i(NAME, "setSignKey length=${key.length}, stored=$ok")
  }

  /**
   * getSignKey()
   * 获取当前保存的签名密钥（仅返回明文字符串）。
   */
  @ReactMethod
  fun getSignKey(promise: Promise) {
    // A missing key resolves as an empty string rather than rejecting, so callers must test for
    // empty.
    val key = readKey() ?: ""
    Log.i(NAME, "getSignKey: ${if (key.isEmpty()) "missing" else "found"}")
    promise.resolve(key)
  }

  /**
   * clearSignKey()
   * 清除签名密钥。
   */
  @ReactMethod
  fun clearSignKey(promise: Promise) {
    deleteKey()
    val res: WritableMap = Arguments.createMap()
    res.putBoolean("ok", true)
    promise.resolve(res)
    Log.i(NAME, "clearSignKey done")
  }

  /**
   * sign(method, path, body, promise)
   * 构造 canonical string 并计算 HMAC-SHA256：
   * canonical = METHOD + "\n" + PATH + "\n" + TIMESTAMP + "\n" + NONCE + "\n" + SHA256(BODY)
   * signature = HEX(HMAC_SHA256(canonical, SIGN_KEY))
   */
  @ReactMethod
  fun sign(method: String, path: String, body: String, promise: Promise) {
    val key = readKey()
    // An empty stored value counts as missing.
    if (key == null || key.isEmpty()) {
      promise.reject("E_NO_KEY", "signKey not found")
      return
    }
    val timestamp = System.currentTimeMillis()
    val nonce = generateNonce()
    val payloadHash = sha256Hex(body)
    // For method "post", path "/v1/x" and body "{}", the lines are POST, /v1/x, the timestamp
    // digits, the nonce and the hex hash of "{}"; the path is used exactly as passed.
    val canonical = listOf(method.uppercase(), path, timestamp.toString(), nonce, payloadHash)
      .joinToString("\n")
    val signature = hmacSha256Hex(key, canonical)
    val res: WritableMap = Arguments.createMap()
    res.putString("signature", signature)
    // Bridge maps have no long type; millisecond timestamps fit exactly in a double's 53-bit
    // integer range.
    res.putDouble("timestamp", timestamp.toDouble())
    res.putString("nonce", nonce)
    promise.resolve(res)
  }

  /**
   * 随机字节生成，返回十六进制字符串
   */
  @ReactMethod
  fun randomBytes(byteLength: Double, promise: Promise) {
    // toInt truncates, so 16.9 becomes 16; NaN becomes 0 and the range check rejects it.
    val len = byteLength.toInt()
    try {
      val hex = randomBytesHex(len)
      promise.resolve(hex)
    } catch (e: Exception) {
      promise.reject("E_RANDOM_FAILED", e.message ?: "randomBytes failed")
    }
  }
}
