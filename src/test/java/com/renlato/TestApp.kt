package com.renlato

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.renlato.update.UpdateManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Launches MainActivity as Android would; the app's modules then come from the started host. */
fun launch(): ActivityController<MainActivity> {
  // Cleared before setup(), because starting the activity is what builds the host for this test.
  freshProcess()
  return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/**
 * Each test has a new Application, as a new process would; the process-wide UpdateManager of an
 * earlier test is dropped so that it serves this one.
 */
fun freshProcess() {
  // Sets a private static field by reflection, so renaming instance in UpdateManager breaks every
  // test.
  UpdateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/**
 * Fails until launch() has started the host, since the current context stays null before then.
 */
fun reactContext(): ReactApplicationContext =
  (RuntimeEnvironment.getApplication() as ReactApplication).reactHost.currentReactContext

@Suppress("UNCHECKED_CAST")
fun <T> module(name: String): T = reactContext().getNativeModule(name) as T

/** Calls a module's method as JS does and gives back its settled promise. */
fun call(method: (Promise) -> Unit) = RecordingPromise().also(method)

/** Keeps how a promise was settled, as the JS side would see it. */
class RecordingPromise : Promise {
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  override fun resolve(value: Any?) {
    this.value = value
  }

  override fun reject(code: String?, message: String?) {
    this.code = code
    this.message = message
  }

  // Only the throwable's message is kept; code and message are all the tests check.
  override fun reject(code: String?, throwable: Throwable?) {
    reject(code, throwable?.message)
  }
}
