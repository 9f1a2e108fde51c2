/*
 * Drives the OTA update flow through UpdateModule as the JS side would: prepare a download, unzip
 * into staging, promote staging to pending once the bundle's SHA-256 matches, then let a release
 * launch activate it. Each test begins with freshProcess so that the process-wide UpdateManager is
 * rebuilt for the new Application. The later tests check that two failed startups roll back to the
 * backup bundle and that a successful startup deletes the backup.
 */
package com.renlato.update

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.renlato.call
import com.renlato.freshProcess
import com.renlato.launch
import com.renlato.module
import com.renlato.reactContext
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

  /**
   * Read on each use, since Robolectric gives every test a new Application.
   */
  private val app get() = RuntimeEnvironment.getApplication()

  @Before
  fun setUp() = freshProcess()

  private fun bundle(version: String) = "console.log('$version')"

  /**
   * Gives lower-case hex; the first test upper-cases it to show that the hash check ignores case.
   */
  private fun sha256(text: String) =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

  private fun zip(vararg entries: Pair<String, String>): String {
    // Every call overwrites the same cache file, so only the latest zip exists.
    val file = File(app.cacheDir, "ota.zip")
    ZipOutputStream(file.outputStream()).use { zip ->
      for ((name, text) in entries) {
        zip.putNextEntry(ZipEntry(name))
        zip.write(text.toByteArray())
        zip.closeEntry()
      }
    }
    return file.path
  }

  /** Downloads an update as the JS side does: prepare, unzip, promote; gives promote's result. */
  private fun download(rn: UpdateModule, version: String, sha: String = sha256(bundle(version))): Any? {
    call { rn.prepareDownload(it) }
    val zipPath = zip(
      "index.android.bundle" to bundle(version),
      "manifest.json" to """{"platform":"android","otaVersion":"$version"}""",
    )
    // Unzipping must succeed before promotion; promotion then resolves true or false according to
    // the hash.
    assertEquals(true, call { rn.unzipToStaging(zipPath, it) }.value)
    return call { rn.promoteStagingToPending(sha, it) }.value
  }

  private fun info(rn: UpdateModule) = (call { rn.getInfo(it) }.value as WritableMap).toHashMap()

  @Test
  fun downloadIsPromotedToPendingWhenItsHashMatches() {
    launch()
    val rn = module<UpdateModule>("RNUpdate")

    // An upper-case hash still matches, and promotion removes the staging directory.
    assertEquals(true, download(rn, "1.0.1", sha256(bundle("1.0.1")).uppercase()))

    val pending = File(info(rn)["pendingDir"] as String)
    assertEquals(bundle("1.0.1"), File(pending, "index.android.bundle").readText())
    assertFalse(File(UpdateManager.get(app).getStagingDirPath()).exists())
  }

  @Test
  fun aWrongHashOrAnEntryOutsideStagingIsRefused() {
    launch()
    val rn = module<UpdateModule>("RNUpdate")
    val staging = File(UpdateManager.get(app).getStagingDirPath())

    // A hash that does not match resolves false rather than rejecting, and staging is removed.
    assertEquals(false, download(rn, "1.0.1", sha256("something else")))
    assertFalse(staging.exists())

    call { rn.prepareDownload(it) }
    // An entry named ../x would land beside staging; the module rejects it with RNUpdate.unzip,
    // writes nothing outside, and leaves no staging directory.
    val unzip = call { rn.unzipToStaging(zip("../x" to "escaped"), it) }
    assertEquals("RNUpdate.unzip", unzip.code)
    assertFalse(File(staging.parentFile, "x").exists())
    assertFalse(staging.exists())
  }

  @Test
  fun releaseLaunchActivatesThePromotedBundle() {
    // The download runs before any launch, through a module on a bare context, so the launch that
    // follows is the first to find the pending bundle.
    download(UpdateModule(ReactApplicationContext(app)), "1.0.1")

    launch()

    val rn = module<UpdateModule>("RNUpdate")
    val info = info(rn)
    // The launch loads current/index.android.bundle under the update root; with no earlier OTA
    // there is no backup version.
    assertEquals(File(info["rootDir"] as String, "current/index.android.bundle").path, reactContext().sourceURL)
    assertEquals("1.0.1", info["currentOtaVersion"])
    assertNull(info["backupOtaVersion"])
    assertEquals("1.0.1", call { rn.getCurrentOtaVersion(it) }.value)
  }

  /** 1.0.1 runs; 1.0.2 is downloaded, and the next launch activates it and keeps 1.0.1 as backup. */
  private fun secondUpdate(): UpdateModule {
    download(UpdateModule(ReactApplicationContext(app)), "1.0.1")
    launch()
    val rn = module<UpdateModule>("RNUpdate")
    assertEquals(true, download(rn, "1.0.2"))
    // Calls the launch-time resolver directly with isDebug false, so 1.0.2 is activated while the
    // same Application and module stay in use.
    UpdateBundleLoader.resolveJSBundleLoader(app, false)
    return rn
  }

  @Test
  fun secondFailedStartRollsBackToThePreviousVersion() {
    val rn = secondUpdate()
    assertEquals("1.0.1", info(rn)["backupOtaVersion"])

    // The first failure resolves false with no rollback; the second resolves true and restores
    // 1.0.1 into current.
    assertEquals(false, call { rn.markStartupFailed(it) }.value)
    assertEquals(true, call { rn.markStartupFailed(it) }.value)

    assertEquals("1.0.1", call { rn.getCurrentOtaVersion(it) }.value)
    assertEquals(bundle("1.0.1"), File(info(rn)["rootDir"] as String, "current/index.android.bundle").readText())
  }

  @Test
  fun successfulStartRemovesTheBackup() {
    val rn = secondUpdate()
    val backup = File(info(rn)["rootDir"] as String, "backup")
    assertTrue(backup.exists())

    assertEquals(true, call { rn.markStartupSuccess(it) }.value)

    assertFalse(backup.exists())
    assertEquals("1.0.2", call { rn.getCurrentOtaVersion(it) }.value)
  }
}
