/*
 * Runs every registered config task against a fetched Config and waits for all of them to finish.
 */
package com.zenvovel.ads.config

import android.content.Context
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.config.tasks.MediationTask
import com.zenvovel.ads.extensions.mapAsync
import kotlinx.coroutines.awaitAll

internal object ConfigTasks {

    private val tasks: List<MediationTask> = listOf(
        MediationTask
    )

    suspend fun start(context: Context, config: Config): List<Unit> {
        // awaitAll fails as soon as any task fails.
        return tasks.mapAsync { it.start(context, config) }.awaitAll()
    }

}
