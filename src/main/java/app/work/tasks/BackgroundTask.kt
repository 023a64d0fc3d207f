/*
 * A single Runnable that carries out one of many unrelated actions, chosen by kind, on target.
 * target is cast to the type that action needs, so if kind and target don't match, run throws
 * ClassCastException at the cast. The actions include a connection-pool cleanup loop, picking the
 * first ready interstitial ad by priority, loading a mesh, advancing music, showing a toast,
 * starting the app's startup coroutine, invoking a draw callback, saving and recycling a sprite
 * bitmap, forwarding to ad modules, and a constraint-checked WorkManager delegation path. Most
 * actions finish before run returns, but kind 5 only launches work.
 */
package app.work.tasks

import kotlinx.coroutines.launch
import okhttp3.internal.connection.RealConnectionPool
import app.render.ActionRunnable
import app.render.AdManager
import app.render.AppHolder
import app.render.AsyncRunner
import app.render.Logger
import app.render.MeshLoadTask
import app.render.MusicPlayer
import app.render.OffscreenRenderNode
import app.render.startupCoroutine
import app.render.TextureSprite
import ads.zenvovel.ZenvovelInterstitialAds
import android.graphics.Bitmap
import android.widget.Toast
import workstandin.CoroutineWorker
import workstandin.ConstraintTrackingWorker
import asd.kids_games.abstract_game.princess_wings.GameActivity
import com.zenvovel.ads.fullscreen.FullscreenAd
import androidx.work.ListenableWorker.Result.Failure
import androidx.work.ListenableWorker.Result.Retry
import androidx.work.impl.WorkManagerImpl
import java.io.File
import java.io.FileOutputStream
import app.appset.SharedHelper

/**
 * kind and target are fixed at construction, so each run call on the same instance repeats the
 * same action.
 */
class BackgroundTask(val kind: Int, val target: Any) : Runnable {


    /**
     * Steps happen in this order: read the delegate's class name, create the delegate, load its
     * WorkSpec, check constraints, then start the delegate. Each early exit completes
     * target.future once with Failure or Retry.
     */
    private fun runConstrainedWork() {
        val target = this.target as ConstraintTrackingWorker
        val future = target.future
        // Nothing runs when future is already cancelled.
        if (!future.isCancelled) {
            val className = target.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")

            androidx.work.Logger.get()
            // A missing or empty delegate class name completes the future with Failure, and no worker
            // is created.
            if (className == null || className.length == 0) {
                target.future.set(Failure())
                return
            }

            // Stored in target.delegate so the catch path and later reads see the same delegate.
            target.delegate = target.getWorkerFactory().createWorkerWithDefaultFallback(target.getApplicationContext(), className, target.workerParameters)
            val delegate = target.delegate
            if (delegate == null) {
                target.future.set(Failure())
                return
            }

            // The WorkSpec is looked up by the worker's id. If no row exists, the future completes
            // with Failure before any constraint check.
            val workManagerImpl = WorkManagerImpl.getInstance(target.getApplicationContext())
            val workDatabase = workManagerImpl.workDatabase
            val workSpecId = target.getId().toString()
            val workSpec = workDatabase.workSpecDao().getWorkSpec(workSpecId)
            if (workSpec == null) {
                target.future.set(Failure())
                return
            }

            // The tracker is given only this worker's spec. Unmet constraints complete with Retry,
            // not Failure.
            val workConstraintsTracker = SharedHelper(workManagerImpl.trackers, target)
            // Constraints must be refreshed with the spec before isEligible is asked about the
            // same id, or eligibility is not computed from current state.
            workConstraintsTracker.refreshConstraints(listOf(workSpec))

            val workSpecId2 = target.getId().toString()
            if (!workConstraintsTracker.isEligible(workSpecId2)) {
                target.future.set(Retry())
                return
            }

            try {
                // After startWork returns its future, an ActionRunnable of kind 8 is attached to
                // run on the worker's background executor once that future completes.
                val startWork = target.delegate!!.startWork()
                startWork.addListener(ActionRunnable(8, target, startWork), target.getBackgroundExecutor())
            } catch (throwable: Throwable) {
                // When startWork itself throws, the outcome depends on target.areConstraintsUnmet, read
                // under the target.lock lock.
                synchronized(target.lock) {
                    if (target.areConstraintsUnmet) {
                        target.future.set(Retry())
                    } else {
                        target.future.set(Failure())
                    }
                }
            }


        }
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val connectionPool = target as RealConnectionPool
                // cleanup() gives the nanoseconds to wait before calling it again, or -1 to stop
                while (true) {
                    // In each pass, cleanup is asked how long to wait. A result of 0 skips both
                    // branches and loops at once.
                    val nextEventDelay: Long = connectionPool.cleanup(System.nanoTime())
                    when {
                        nextEventDelay == -1L -> return
                        nextEventDelay > 0L -> {
                            // The nanosecond delay is split for Object.wait into milliseconds and
                            // leftover nanoseconds. For example, 2500000 ns gives delay 2 and
                            // nanos 500000.
                            val delay = nextEventDelay / 1000000L
                            val nanos = nextEventDelay - 1000000L * delay
                            synchronized(connectionPool) {
                                try {
                                    (connectionPool as java.lang.Object).wait(delay, nanos.toInt())
                                } catch (e: InterruptedException) {
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val manager = this.target as AdManager

                // Ad names are tried in priority order. Names with no entry in ads are skipped,
                // and the first one whose interstitial is available ends the search.
                val list = manager.priorities
                val app = manager.app

                try {
                    for (index in 0..<list.size) {
                        val rewardAdsName = list.get(index)
                        val rewardId = manager.ads.get(rewardAdsName)
                        if (rewardId != null) {

                            // This cast throws ClassCastException for other ad types. The
                            // exception is caught below and logged, which stops the search.
                            val ad: FullscreenAd? = (rewardId as ZenvovelInterstitialAds).interstitialAd
                            val isLoaded = ad != null && ad.isAvailable()
                            if (isLoaded) {

                                val adShown = rewardId.adShown

                                // The time is recorded for the ad that was found whether or not it
                                // was already shown. Only an ad not yet shown switches the root
                                // scene's default node to its menu.
                                manager.lastLoadTime = System.currentTimeMillis()
                                if (!adShown) {
                                    val mainScene = app.gameManager.root
                                    mainScene.defaultNode = mainScene.getMenu()
                                }
                                break
                            }
                        }

                    }
                } catch (e: Exception) {
                    Logger.logError(e)
                } catch (e: Error) {
                    Logger.logError(e)
                }
            }
            2 -> {
                val task = this.target as MeshLoadTask
                task.run()
            }
            3 -> {
                val musicPlayer = this.target as MusicPlayer
                musicPlayer.app.playNextTrack()
            }
            4 -> {
                val activity = this.target as GameActivity
                Toast.makeText(activity, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show()
            }
            5 -> {
                val application = this.target as AppHolder
                // The coroutine is launched on ioScope, and run returns without waiting for
                // startup to finish.
                AsyncRunner.ioScope.launch {
                    startupCoroutine(application)
                }
            }
            6 -> {
                val drawCallback = (this.target as OffscreenRenderNode).drawCallback
                drawCallback.invoke()
            }
            7 -> {
                val sprite = this.target as TextureSprite
                val fileName = sprite.cacheFileName
                // The bitmap is saved only when sprite.loaded is false, as a PNG at quality 100 in
                // the app's files directory. If bitmap is null, the file is still created but left
                // empty.
                if (!sprite.loaded) {
                    println(
                        "TTT _bitmap save to Storage = " + fileName
                    )
                    val file = File(sprite.host.app.getFilesDir().toString() + "/" + fileName)
                    FileOutputStream(file).use { fileOutputStream ->
                        sprite.bitmap?.compress(
                            Bitmap.CompressFormat.PNG,
                            100, fileOutputStream
                        )
                    }
                }
                // Recycling and clearing happen in every case, so after this the sprite holds no
                // bitmap whether or not it was saved.
                sprite.bitmap?.recycle()
                sprite.bitmap = null
                println(
                    "TTT _bitmap recycle = " + fileName
                )
            }
            // Kinds 8 to 13 each hand target to a static method of the class it is cast to, and
            // nothing more happens here.
            8 -> com.zenvovel.ads.appopen.modules.c_2.b(this.target as com.zenvovel.ads.appopen.modules.c_2)
            9 -> com.zenvovel.ads.banner.b_2.p(this.target as com.zenvovel.ads.banner.b_2)
            10 -> com.zenvovel.ads.banner.modules.c_2.c(this.target as com.zenvovel.ads.banner.modules.c_2)
            11 -> com.zenvovel.ads.interstitial.modules.c_2.a(this.target as com.zenvovel.ads.interstitial.modules.c_2)
            12 -> com.zenvovel.ads.rewarded.modules.c_2.b(this.target as com.zenvovel.ads.rewarded.modules.c_2)
            13 -> com.zenvovel.ads.utils.c_2.l(this.target as com.zenvovel.ads.utils.c_2)
            14 -> CoroutineWorker.cancelJobIfCancelled(this.target as CoroutineWorker)
            // This runs the WorkManager delegation path defined in runConstrainedWork, with target
            // acting as the ConstraintTrackingWorker.
            15 -> this.runConstrainedWork()
            else -> {
                val deliverer = this.target as callbacks.DeliveryCallback
                deliverer.javaClass
            }
        }
    }
}
