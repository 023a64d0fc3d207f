/*
 * Sends the install referrer to the API once per install and records success in the
 * "installReferrerRecorded" preference. tryRecord checks SDK readiness and that flag, then
 * launches the upload on a main-thread scope. scheduleRecording defers tryRecord through
 * ZenvovelSdk.wait.
 */
package com.zenvovel.ads.referrer

import android.content.Context
import androidx.core.content.edit
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.api.ApiClient
import com.zenvovel.ads.api.factories.InstallReferrerRequestFactory
import com.zenvovel.ads.common.PreferencesHelper
import com.zenvovel.ads.internal.extensions.requireSdk
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object InstallReferrerRecorder {

    private val scope by lazy {
        MainScope()
    }

    /**
     * Failures inside the launched upload are only logged, so the flag stays unset and a later
     * tryRecord can try again.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ZenvovelLog.d("Failed to record install referrer", throwable)
    }

    private fun startRecording(context: Context) = scope.launch(exceptionHandler) {
        val request = InstallReferrerRequestFactory.create(context, async = false)
            .takeIf { it.referrerInfo?.value != null }
            ?: throw IllegalArgumentException("Install referrer is not available")

        ApiClient.apiCall().send(request)
        // Set only after send returns without throwing.
        PreferencesHelper.getPreferences(context).edit {
            putBoolean("installReferrerRecorded", true)
        }
    }

    fun scheduleRecording(context: Context) {
        ZenvovelSdk.wait {
            tryRecord(context)
        }
    }

    fun isRecorded(context: Context) =
        PreferencesHelper.getPreferences(context).getBoolean("installReferrerRecorded", false)

    // Returns true when the recording was started, false if the SDK is not ready or it was already recorded.
    fun tryRecord(context: Context): Boolean = runCatching<Unit> {
        ZenvovelSdk.requireSdk()
        require(!isRecorded(context))
        // True means the coroutine was launched, not that the upload succeeded.
        startRecording(context)
    }.getOrNull() != null
}
