/*
 * Obtains install referrer data once and keeps it in shared preferences under "installReferrer",
 * so later calls read the stored copy instead of querying the install referrer client again.
 * loadOrFetch checks storage first. Otherwise it builds or reuses one InstallReferrerClient,
 * fetches through it and saves the result. fetchAsync wraps that and hands any non-null result to
 * InstallReferrerRecorder for upload.
 */
package com.zenvovel.ads.referrer

import android.content.Context
import androidx.core.content.edit
import com.android.installreferrer.api.InstallReferrerClient
import com.zenvovel.ads.common.PreferencesHelper
import com.zenvovel.ads.internal.extensions.putObject
import com.zenvovel.ads.referrer.extensions.fetchReferrer
import com.zenvovel.ads.referrer.factories.ReferrerFactory
import com.zenvovel.ads.referrer.models.ReferrerData
import com.zenvovel.ads.utils.AsyncManager
import com.zenvovel.ads.utils.JsonParser

object InstallReferrerManager : AsyncManager<ReferrerData>() {

    /**
     * Created on the first fetch and reused by later fetches for the life of the process.
     */
    private var referrerClient: InstallReferrerClient? = null

    private fun createClient(context: Context?): InstallReferrerClient =
        context?.let { InstallReferrerClient.newBuilder(it).build() }
            ?: throw IllegalArgumentException("Please provide a valid Context.")

    private fun getReferrerFromClient(client: InstallReferrerClient): ReferrerData? =
        runCatching { ReferrerFactory.create(client.installReferrer) }.getOrNull()

    private fun getOrCreateClient(context: Context?) =
        referrerClient ?: createClient(context).also { referrerClient = it }

    fun getSavedReferrer(context: Context): ReferrerData? =
        PreferencesHelper.getPreferences(context).let {
            runCatching {
                // Both a missing key and unparseable JSON give null.
                it.getString("installReferrer", null)?.let { json ->
                    JsonParser.fromJson<ReferrerData>(json, ReferrerTypeToken().type)
                }
            }.getOrNull()
        }

    fun fetchAsync(context: Context) = fetchAsync {
        loadOrFetch(context).also {
            // Recording is scheduled only when a referrer was obtained.
            it?.let {
                InstallReferrerRecorder.scheduleRecording(context)
            }
        }
    }

    fun hasSavedReferrer(context: Context) =
        PreferencesHelper.getPreferences(context).contains("installReferrer")

    // Returns the stored referrer if present, otherwise queries the client and stores the result.
    private suspend fun loadOrFetch(context: Context): ReferrerData? {
        return runCatching {
            // This return leaves loadOrFetch itself because runCatching is inline. A stored but
            // unreadable value therefore returns null without a new fetch.
            if (hasSavedReferrer(context)) {
                return getSavedReferrer(context)
            }

            // Failures in getting the client, fetching or saving all end as a null result through
            // runCatching.
            getOrCreateClient(context)
                .fetchReferrer(::getReferrerFromClient)
                .also { save(context, it) }
        }.getOrNull()
    }

    private fun save(context: Context, referrer: ReferrerData?) {
        PreferencesHelper.getPreferences(context)
            .edit {
                putObject("installReferrer", referrer)
            }
    }

}
