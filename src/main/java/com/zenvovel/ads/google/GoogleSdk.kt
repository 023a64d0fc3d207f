/*
 * Starts Google Mobile Ads and suspends callers until it reports an InitializationStatus.
 * initializeAsync caches one Deferred, launched on a lazily created main scope, so later calls
 * share its result, and initialize awaits it and turns any failure into null. The init work first
 * stores a request configuration and then completes at once if a status is already available.
 * Otherwise it registers its listener with the shared MobileAdsManager under its lock. If no other
 * run is in progress, it starts initialization on a thread pool, on a serial executor or on the
 * calling thread, depending on flags.
 */
package com.zenvovel.ads.google

import kotlinx.coroutines.MainScope
import android.content.Context
import android.os.RemoteException
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.internal.client.FlagRegistry
import com.google.android.gms.ads.internal.client.InitializationListenerBinder
import com.google.android.gms.ads.internal.client.InitializationTask
import com.google.android.gms.ads.internal.client.MobileAdsManager
import com.google.android.gms.ads.internal.client.RequestConfigurationParcel
import com.google.android.gms.ads.internal.util.client.AdsExecutors
import com.google.android.gms.ads.internal.util.client.AdsLog
import com.google.android.gms.internal.ads.AdapterCreator
import com.google.android.gms.internal.ads.BackgroundFlags
import com.google.android.gms.internal.ads.Flags
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.google.factories.RequestConfigFactory
import com.google.android.gms.common.internal.Preconditions
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

internal object GoogleSdk {

    /**
     * Set by the first initializeAsync call and never reset here, so a Deferred that ended with an
     * error keeps being returned to later callers.
     */
    private var sdkDeferred: Deferred<InitializationStatus?>? = null
    /**
     * lazy delays creating the MainScope until an initialization is first requested.
     */
    private val sdkProvider = lazy { createScope() }

    private fun createScope() = MainScope()

    private fun getScope() = sdkProvider.value

    /**
     * Returns the current Google Mobile Ads initialization status, or null if it cannot be retrieved.
     */
    private fun fetchInitStatus() = runCatching { MobileAdsManager.getInstance().getInitializationStatus() }.getOrNull()

    /**
     * Any Throwable from await, including cancellation, yields null instead of propagating.
     */
    suspend fun initialize(context: Context) = try {
        initializeAsync(context).await()
    } catch (e: Throwable) {
        null
    }

    /**
     * Returns the cached Deferred when present; otherwise it launches init and stores the result,
     * so sequential calls never start a second run.
     */
    fun initializeAsync(context: Context) = sdkDeferred ?: (getScope().async {
        init(context)
    }.also { sdkDeferred = it })

    private suspend fun init(context: Context) = suspendCancellableCoroutine<InitializationStatus> { cont ->
        val initListener = OnInitializationCompleteListener {
            ZenvovelLog.d("Google Mobile Ads initialized")

            for ((key, value) in it.getAdapterStatusMap()) logAdapterStatus(key, value)

            // Reached only after every adapter entry has been logged.
            cont.resume(it)
        }

        ZenvovelLog.d("Initializing Google Mobile Ads...")

        // The configuration is applied before the status check, so it is stored even when the SDK
        // had already initialized.
        setRequestConfiguration(context)

        // A non-null status goes straight to the listener and skips the manager handshake below.
        val initStatus = fetchInitStatus()
        if (initStatus != null) {
            initListener.onInitializationComplete(initStatus)
            return@suspendCancellableCoroutine
        }

        val manager = MobileAdsManager.getInstance()

        // Queue the listener if initialization is already running, or report the finished status
        synchronized(manager.lock) {
            if (manager.initializing) {
                manager.listeners.add(initListener)
                return@suspendCancellableCoroutine
            }
            if (manager.initialized) {
                initListener.onInitializationComplete(manager.getInitializationStatus())
                return@suspendCancellableCoroutine
            }
            // The flag is set and the listener added under the same lock, so a concurrent caller
            // sees this run and queues behind it rather than starting another.
            manager.initializing = true
            manager.listeners.add(initListener)
        }

        if (context == null) {
            throw IllegalArgumentException("Context cannot be null.")
        }

        // setRequestConfiguration holds the same settingsLock, so configuration changes cannot
        // interleave with connecting and wiring the settings.
        synchronized(manager.settingsLock) {
            try {
                manager.connectSettings(context)
                manager.settings.setInitializationListener(InitializationListenerBinder(0, manager))
                manager.settings.setAdapterCreator(AdapterCreator())
                val config = manager.requestConfiguration
                // The stored configuration is forwarded only when its tagForChildDirectedTreatment
                // is not -1.
                if (config.tagForChildDirectedTreatment != -1) {
                    manager.settings.setRequestConfiguration(RequestConfigurationParcel(config))
                }
            } catch (e: RemoteException) {
                // Continue with the initialization below
            }

            // Flags must be initialized before the flag reads that choose the execution path.
            Flags.initialize(context)

            // Both background branches also require INITIALIZE_IN_BACKGROUND, and the thread pool
            // wins when both background flags are set. With neither branch taken, the manager
            // initializes synchronously while settingsLock is still held.
            if (BackgroundFlags.INITIALIZE_ON_THREAD_POOL.get() as Boolean && FlagRegistry.INSTANCE.reader.read(Flags.INITIALIZE_IN_BACKGROUND) as Boolean) {
                AdsLog.d("Initializing on bg thread")
                AdsExecutors.THREAD_POOL.execute(InitializationTask(manager, context, 0))
            } else if (BackgroundFlags.INITIALIZE_ON_SERIAL_EXECUTOR.get() as Boolean && FlagRegistry.INSTANCE.reader.read(Flags.INITIALIZE_IN_BACKGROUND) as Boolean) {
                AdsExecutors.SERIAL.execute(InitializationTask(manager, context, 1))
            } else {
                AdsLog.d("Initializing on calling thread")
                manager.initialize(context)
            }
        }
    }

    fun setRequestConfiguration(context: Context) {
        val requestConfig = RequestConfigFactory.createRequestConfig(context)
        val manager = MobileAdsManager.getInstance()
        // Throws IllegalArgumentException before any state changes if the factory returned null.
        Preconditions.checkArgument(requestConfig != null, "Null passed to setRequestConfiguration.")
        synchronized(manager.settingsLock) {
            // The old value must be read before the assignment, because it is the only thing the
            // change check compares against.
            val previousConfig = manager.requestConfiguration
            manager.requestConfiguration = requestConfig
            val settings = manager.settings
            if (settings != null) {
                // The new configuration is always stored, but it is pushed to settings only when
                // they exist and tagForChildDirectedTreatment changed.
                if (previousConfig.tagForChildDirectedTreatment != requestConfig.tagForChildDirectedTreatment) {
                    try {
                        // On a RemoteException the new configuration stays stored on the manager
                        // but is not delivered to settings.
                        settings.setRequestConfiguration(RequestConfigurationParcel(requestConfig))
                    } catch (e: RemoteException) {
                        // Ignored
                    }
                }
            }
        }
    }

    /**
     * Called for each adapter entry before cont.resume, so an exception from an unmapped state
     * leaves the listener before the caller is resumed.
     */
    private fun logAdapterStatus(name: String, status: AdapterStatus) {
        // Initialization state: 1 = not ready, 2 = ready
        val statusString = when (status.getInitializationState()) {
            1 -> "NOT_READY"
            2 -> "READY"
            else -> throw NullPointerException()
        }
        ZenvovelLog.v("- Adapter $name with status $statusString")
    }

}
