/*
 * Exposes the update manager to JavaScript as the "RNUpdate" native module, and each @ReactMethod
 * reports its result through a promise. All state lives in the manager returned by
 * UpdateManager.get for the application context, so every call works on the same directories and
 * versions. The expected flow has three steps. First, prepareDownload empties and recreates the
 * staging directory. Next, unzipToStaging extracts an archive into it. Then
 * promoteStagingToPending moves it to pending, given an expected SHA-256. Startup outcome is
 * reported afterwards through markStartupSuccess or markStartupFailed.
 */
package com.renlato.update

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import java.io.File

/**
 * RN 桥接层。
 */
class UpdateModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds the module by this name, so changing it breaks every caller.
     */
    override fun getName(): String = "RNUpdate"

    private fun mgr(): UpdateManager = UpdateManager.get(reactApplicationContext)

    @ReactMethod
    fun getInfo(promise: Promise) {
        try {
            val m = mgr()
            // Most methods call init() before using the manager's directory paths.
            m.init()
            val map: WritableMap = Arguments.createMap()
            map.putString("rootDir", m.getRootDirPath())
            map.putString("pendingDir", m.getPendingDirPath())
            map.putString("currentOtaVersion", m.getCurrentOtaVersion())
            map.putString("backupOtaVersion", m.getBackupOtaVersion())
            // A failed package lookup gives an empty version string instead of rejecting the whole
            // getInfo call.
            val nativeVersion = try {
                val pi = reactApplicationContext.packageManager
                    .getPackageInfo(reactApplicationContext.packageName, 0)
                pi.versionName
            } catch (e: Exception) { "" }
            map.putString("nativeVersion", nativeVersion)
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("RNUpdate.getInfo", e)
        }
    }

    @ReactMethod
    fun prepareDownload(promise: Promise) {
        try {
            val m = mgr()
            m.init()
            val staging = File(m.getStagingDirPath())
            // Deleting first keeps files from an earlier download out of the new staging tree.
            if (staging.exists()) staging.deleteRecursively()
            staging.mkdirs()
            promise.resolve(staging.absolutePath)
        } catch (e: Exception) {
            promise.reject("RNUpdate.prepareDownload", e)
        }
    }

    @ReactMethod
    fun unzipToStaging(zipPath: String, promise: Promise) {
        try {
            val m = mgr()
            m.init()
            val ok = m.unzipToStaging(File(zipPath), File(m.getStagingDirPath()))
            // A false result from unzipping becomes a rejection with the same code used for
            // exceptions.
            if (ok) promise.resolve(true)
            else promise.reject("RNUpdate.unzip", "解压失败")
        } catch (e: Exception) {
            promise.reject("RNUpdate.unzip", e)
        }
    }

    @ReactMethod
    fun promoteStagingToPending(expectedSha256: String, promise: Promise) {
        try {
            val m = mgr()
            val ok = m.promoteStagingToPending(File(m.getStagingDirPath()), expectedSha256)
            // The boolean is resolved as is, so JavaScript must check it, and only thrown
            // exceptions reject.
            promise.resolve(ok)
        } catch (e: Exception) {
            promise.reject("RNUpdate.promote", e)
        }
    }

    @ReactMethod
    fun markStartupSuccess(promise: Promise) {
        try {
            mgr().markStartupSuccess()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("RNUpdate.markStartupSuccess", e)
        }
    }

    @ReactMethod
    fun markStartupFailed(promise: Promise) {
        try {
            val rolled = mgr().markStartupFailed()
            // The manager's boolean result is passed through unchanged.
            promise.resolve(rolled)
        } catch (e: Exception) {
            promise.reject("RNUpdate.markStartupFailed", e)
        }
    }

    @ReactMethod
    fun clearPending(promise: Promise) {
        try {
            mgr().clearPending()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("RNUpdate.clearPending", e)
        }
    }

    @ReactMethod
    fun getCurrentOtaVersion(promise: Promise) {
        promise.resolve(mgr().getCurrentOtaVersion())
    }
}
