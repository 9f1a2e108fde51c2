/*
 * Keeps OTA bundles under a rn-updates folder in the app's files directory, split into current,
 * pending and backup folders, with versions and a failed-start count stored in state.json. A
 * download is unzipped into a staging folder, checked against a SHA-256 digest and moved to
 * pending. The next resolveActiveBundleFile call moves current to backup and pending to current.
 * After launch, markStartupSuccess drops the backup, while markStartupFailed counts failures and,
 * past the limit, restores the backup. One shared instance is reached through get.
 */
package com.renlato.update

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import org.json.JSONObject

/**
 * OTA 目录与激活逻辑（current / backup / pending）。
 */
class UpdateManager private constructor(private val appContext: Context) {

  /**
   * Mirrors state.json field by field; loadState builds it and saveState writes every field, with
   * nulls stored as JSON null.
   */
  data class State(
    var currentOtaVersion: String? = null,
    var pendingOtaVersion: String? = null,
    var backupOtaVersion: String? = null,
    var pendingStartupAttempts: Int = 0,
    var lastConfirmedOtaVersion: String? = null,
  )

  /**
   * Lazy, so filesDir is not read until a path is first needed.
   */
  private val rootDir: File by lazy { File(appContext.filesDir, ROOT_DIR_NAME) }
  private val currentDir: File by lazy { File(rootDir, "current") }
  private val pendingDir: File by lazy { File(rootDir, "pending") }
  private val backupDir: File by lazy { File(rootDir, "backup") }

  /**
   * Only creates missing folders and never clears existing content, so it can be called on every
   * entry point.
   */
  fun init() {
    ensureDir(rootDir)
    ensureDir(currentDir)
    ensureDir(pendingDir)
    ensureDir(backupDir)
  }

  /**
   * 解析当前可用的 Bundle；若 pending 中有有效的 Android 包，则先将其激活为 current。
   */
  fun resolveActiveBundleFile(): File? {
    init()
    // A missing or unreadable state.json starts from a new State, so an activation is still recorded.
    val state = loadState() ?: State()
    if (pendingDir.exists()) {
      val pendingBundleFile = File(pendingDir, BUNDLE_NAME)
      val pendingManifestFile = File(pendingDir, MANIFEST_NAME)
      if (pendingBundleFile.exists() && pendingManifestFile.exists()) {
        // An unreadable manifest activates nothing, so the current bundle, if any, stays in use.
        val manifest = readManifest(pendingManifestFile)
        if (manifest != null && manifest.optString("platform") == "android") {
          // A missing otaVersion gives an empty string, which is stored as is and read back as
          // null by loadState.
          val newOta = manifest.optString("otaVersion")
          // Only a non-empty current is kept as backup, with its version. Otherwise any old backup is
          // discarded so a rollback never restores a bundle older than the one replaced.
          if (currentDir.exists() && currentDir.listFiles()?.isNotEmpty() == true) {
            if (backupDir.exists()) {
              deleteRecursively(backupDir)
            }
            renameDir(currentDir, backupDir)
            state.backupOtaVersion = state.currentOtaVersion
          } else {
            deleteRecursively(backupDir)
            state.backupOtaVersion = null
          }
          // After this move pendingDir no longer exists until the next init or clearPending
          // recreates it.
          renameDir(pendingDir, currentDir)
          state.currentOtaVersion = newOta
          state.pendingOtaVersion = null
          state.pendingStartupAttempts = 0
          saveState(state)
          // Returned without an exists check, since the bundle was just confirmed present in
          // pending.
          return File(currentDir, BUNDLE_NAME)
        }
      }
    }
    // Reached when nothing is pending or the pending content is incomplete or not for android;
    // that pending content is left in place.
    val currentBundleFile = File(currentDir, BUNDLE_NAME)
    return if (currentBundleFile.exists()) currentBundleFile else null
  }

  /**
   * 标记本次冷启动成功：清除回滚目录。
   */
  fun markStartupSuccess() {
    // Without state.json there is nothing to confirm, so the backup is also kept.
    val state = loadState() ?: return
    state.lastConfirmedOtaVersion = state.currentOtaVersion
    state.pendingStartupAttempts = 0
    saveState(state)
    deleteRecursively(backupDir)
  }

  /**
   * 标记本次冷启动失败。
   * @return true 表示已执行回滚
   */
  fun markStartupFailed(): Boolean {
    // Without state.json no failure is counted and no rollback happens.
    val state = loadState() ?: return false
    // With MAX_STARTUP_ATTEMPTS = 1, a first failure moves the count from 0 to 1 and keeps the
    // bundle; a second moves it to 2, which exceeds 1 and triggers rollback.
    state.pendingStartupAttempts++
    if (state.pendingStartupAttempts > MAX_STARTUP_ATTEMPTS) {
      rollbackToBackup(state)
      saveState(state)
      return true
    }
    saveState(state)
    return false
  }

  /**
   * 将 staging 解压目录提升为 pending。
   */
  fun promoteStagingToPending(stagingDir: File, expectedSha256: String): Boolean {
    init()
    if (!stagingDir.exists()) {
      return false
    }
    val bundle = File(stagingDir, BUNDLE_NAME)
    val manifest = File(stagingDir, MANIFEST_NAME)
    if (!bundle.exists() || !manifest.exists()) {
      return false
    }
    // Only the bundle is hashed; the manifest is not covered by the digest.
    val sha = sha256OfFile(bundle)
    if (!sha.equals(expectedSha256, ignoreCase = true)) {
      deleteRecursively(stagingDir)
      return false
    }
    // Any earlier pending update is replaced rather than merged with the new one.
    deleteRecursively(pendingDir)
    renameDir(stagingDir, pendingDir)
    return true
  }

  /**
   * Returns false and removes the whole staging folder if any entry fails, so a partial extract is
   * never left behind.
   */
  fun unzipToStaging(zipFile: File, stagingDir: File): Boolean {
    ensureDir(stagingDir)
    return try {
      ZipInputStream(zipFile.inputStream().buffered()).use { zis ->
        val stagingRoot = stagingDir.canonicalPath
        var entry = zis.nextEntry
        while (entry != null) {
          // Each entry name is resolved against stagingDir, and the canonical path check below
          // rejects names such as ../x that would land outside it.
          val outFile = File(stagingDir, entry.name)
          // 拒绝解压到 staging 目录之外的条目
          val outPath = outFile.canonicalPath
          if (outPath != stagingRoot && !outPath.startsWith(stagingRoot + File.separator)) {
            throw IOException("Zip entry outside staging dir")
          }
          if (entry.isDirectory) {
            ensureDir(outFile)
          } else {
            ensureDir(outFile.parentFile!!)
            // copyTo reads only up to the end of the current entry, so the next nextEntry call
            // continues with the following file.
            FileOutputStream(outFile).use { zis.copyTo(it) }
          }
          entry = zis.nextEntry
        }
      }
      true
    } catch (_: Exception) {
      // Also reached by the outside-path IOException above, so one such entry discards the entries
      // already written.
      deleteRecursively(stagingDir)
      false
    }
  }

  /**
   * Recreated at once so later promotion and activation find the folder present.
   */
  fun clearPending() {
    deleteRecursively(pendingDir)
    ensureDir(pendingDir)
  }

  fun getCurrentOtaVersion(): String? = loadState()?.currentOtaVersion

  fun getBackupOtaVersion(): String? = loadState()?.backupOtaVersion

  fun getRootDirPath(): String = rootDir.absolutePath

  fun getPendingDirPath(): String = pendingDir.absolutePath

  /** 与 Pending 同级的 zip 解压暂存目录（不参与激活）。 */
  fun getStagingDirPath(): String = File(rootDir, "pending.staging").absolutePath

  /**
   * Returns null both for a missing file and for unparsable JSON, so callers cannot tell the two
   * apart.
   */
  private fun loadState(): State? {
    val f = File(rootDir, STATE_FILE)
    if (!f.exists()) {
      return null
    }
    return try {
      val o = JSONObject(f.readText(Charsets.UTF_8))
      // optString gives a JSON null as the text "null", so a null field is told by isNull.
      fun text(name: String) = if (o.isNull(name)) null else o.optString(name).takeIf { it.isNotEmpty() }
      State(
        currentOtaVersion = text("currentOtaVersion"),
        pendingOtaVersion = text("pendingOtaVersion"),
        backupOtaVersion = text("backupOtaVersion"),
        pendingStartupAttempts = o.optInt("pendingStartupAttempts", 0),
        lastConfirmedOtaVersion = text("lastConfirmedOtaVersion"),
      )
    } catch (_: Exception) {
      null
    }
  }

  /**
   * A null state deletes state.json, which makes later loadState calls return null.
   */
  private fun saveState(state: State?) {
    val f = File(rootDir, STATE_FILE)
    if (state == null) {
      if (f.exists()) {
        f.delete()
      }
      return
    }
    val o = JSONObject()
    o.put("currentOtaVersion", state.currentOtaVersion ?: JSONObject.NULL)
    o.put("pendingOtaVersion", state.pendingOtaVersion ?: JSONObject.NULL)
    o.put("backupOtaVersion", state.backupOtaVersion ?: JSONObject.NULL)
    o.put("pendingStartupAttempts", state.pendingStartupAttempts)
    o.put("lastConfirmedOtaVersion", state.lastConfirmedOtaVersion ?: JSONObject.NULL)
    f.writeText(o.toString(), Charsets.UTF_8)
  }

  /**
   * The current folder is deleted first; with no non-empty backup, current is left empty and its
   * version cleared, so resolution falls back to the packaged asset.
   */
  private fun rollbackToBackup(state: State) {
    deleteRecursively(currentDir)
    if (backupDir.exists() && backupDir.listFiles()?.isNotEmpty() == true) {
      renameDir(backupDir, currentDir)
      state.currentOtaVersion = state.backupOtaVersion
    } else {
      state.currentOtaVersion = null
    }
    state.backupOtaVersion = null
    state.pendingOtaVersion = null
    state.pendingStartupAttempts = 0
    // Pending is also cleared so the rolled-back update cannot be activated again on the next
    // start.
    deleteRecursively(pendingDir)
    ensureDir(pendingDir)
  }

  private fun readManifest(file: File): JSONObject? {
    return try {
      JSONObject(file.readText(Charsets.UTF_8))
    } catch (_: Exception) {
      null
    }
  }

  @Throws(IOException::class)
  private fun sha256OfFile(file: File): String {
    val md = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { input ->
      val buf = ByteArray(8192)
      // read returns -1 at end of stream, which ends the loop.
      var n = input.read(buf)
      while (n > 0) {
        md.update(buf, 0, n)
        n = input.read(buf)
      }
    }
    // Produces 64 lowercase hex characters, compared case-insensitively in
    // promoteStagingToPending.
    return md.digest().joinToString("") { b -> "%02x".format(b) }
  }

  private fun ensureDir(dir: File) {
    if (!dir.exists()) {
      dir.mkdirs()
    }
  }

  /**
   * File.delete on a directory needs it to be empty, so children are removed first.
   */
  private fun deleteRecursively(file: File) {
    if (!file.exists()) {
      return
    }
    if (file.isDirectory) {
      file.listFiles()?.forEach { deleteRecursively(it) }
    }
    file.delete()
  }

  /**
   * renameTo can fail, for example across file systems; the fallback copies and then deletes the
   * source.
   */
  private fun renameDir(from: File, to: File) {
    if (!from.renameTo(to)) {
      from.copyRecursively(to, overwrite = true)
      deleteRecursively(from)
    }
  }

  companion object {
    private const val ROOT_DIR_NAME = "rn-updates"
    private const val STATE_FILE = "state.json"
    /**
     * Rollback happens once the failure count exceeds this value, that is, on the second
     * consecutive failed start.
     */
    private const val MAX_STARTUP_ATTEMPTS = 1

    private const val BUNDLE_NAME = "index.android.bundle"
    private const val MANIFEST_NAME = "manifest.json"

    @Volatile
    private var instance: UpdateManager? = null

    /**
     * Double-checked locking on a volatile field; the application context is kept so no Activity
     * is held.
     */
    fun get(context: Context): UpdateManager {
      return instance ?: synchronized(this) {
        instance ?: UpdateManager(context.applicationContext).also { instance = it }
      }
    }
  }
}
