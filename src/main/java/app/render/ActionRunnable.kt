/*
 * Runs one of several unrelated deferred actions, chosen by an integer kind, so one Runnable class
 * can be posted for many jobs. The constructor stores kind, payload and target, and run() casts
 * payload and target to the types its branch expects. A wrong pairing throws ClassCastException,
 * and a null passed where the branch uses !! throws NullPointerException. The branches show a
 * toast, size and load a promotion image, chain a serial executor, hand a Uri to a WebView, pass
 * on WorkManager futures and cancellations, push tracker state to constraint listeners, and apply
 * an async font.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.widget.TextView
import android.widget.Toast
import workstandin.ConstraintTrackingWorker
import androidx.work.ListenableWorker.Result.Retry
import com.google.common.util.concurrent.ListenableFuture
import app.work.tasks.ImageLoadState
import asd.kids_games.abstract_game.princess_wings.GameActivity
import java.lang.ref.WeakReference

class ActionRunnable : Runnable {
    /**
     * Selects the branch in run(); any value without its own branch falls to the font-applying
     * else branch.
     */
    private val kind: Int
    private val payload: Any?
    private val target: Any?

    constructor(kind: Int, payload: Any?, target: Any?) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    override fun run() {
        when (kind) {
            1 -> {
                // payload is the activity used as the Context, and target is the message text.
                Toast.makeText(payload as GameActivity?, target as String?, Toast.LENGTH_SHORT).show()
            }
            0 -> {
                // payload is the image state to fill, and target is the manager whose app supplies
                // the logger, the screen size and the bitmap cache.
                val state = payload as ImageLoadState?
                val manager = target as AdManager?
                val app = manager!!.app
                // With no URL nothing is loaded, and the previous bitmap and loadedUrl stay as
                // they are.
                if (state!!.url == null) {
                    app.logger.logWithTag("AD_Control", "no app to promoute :(")
                    return
                }
                // The requested size is two thirds of the shorter screen side, capped at 512, or
                // 512 outright when that side is under 128 pixels.
                val min = Math.min(app.gameManager.widthPixels, app.gameManager.heightPixels)
                if (min < 128) {
                    state.imageSize = 512
                } else {
                    state.imageSize = Math.min(min * 2 / 3, 512)
                }
                // Rounds imageSize down to a power of two from 8 to 512. For a 720-pixel short
                // side, 720*2/3 = 480; the loop stops at 2^9 = 512 > 480 and leaves s = 256. A
                // value under 8 leaves s at 1.
                var s = 1
                var i = 3
                while (true) {
                    if (i >= 10) {
                        break
                    }
                    if (state.imageSize < Math.round(Math.pow(2.0, i.toDouble())).toInt()) {
                        break
                    }
                    s = Math.round(Math.pow(2.0, i.toDouble())).toInt()
                    i++
                }
                state.imageSize = s
                app.logger.logWithTag(
                    "AD_Control",
                    "start read appToPromouteFile " + state.url + "  adImageSize=" + state.imageSize
                )
                // The old bitmap is recycled only after the replacement load returns. If that load
                // yields null, state.bitmap ends up null and the old bitmap is still recycled.
                if (state.bitmap != null) {
                    val old: Bitmap = state.bitmap!!
                    state.bitmap = app.bitmapCache.loadBitmap(
                        state.url!! + ".jpg",
                        state.imageSize, state.imageSize
                    )
                    old.recycle()
                } else {
                    state.bitmap = app.bitmapCache.loadBitmap(
                        state.url!! + ".jpg",
                        state.imageSize, state.imageSize
                    )
                }
                // loadedUrl records the last URL that produced a bitmap, so it stays behind url
                // when a load fails.
                if (state.bitmap != null) {
                    state.loadedUrl = state.url
                }
            }
            2 -> {
                // payload is the queued task, and target is the executor that must start its next
                // task afterwards.
                val task = payload as Runnable?
                val executor = target as workstandin.SerialExecutor?
                try {
                    task!!.run()
                } finally {
                    // scheduleNext() runs even if the task throws.
                    executor!!.scheduleNext()
                }
            }
            // payload is the WebView, and target is the Uri it handles; a target that is not a Uri
            // throws.
            3 -> (payload as com.zenvovel.ads.html.HtmlWebView?)!!.handleUrl(target as Uri)
            // Tells the listener in payload that the work id in target has executed, passing false
            // as the second argument.
            4 -> (payload as androidx.work.impl.ExecutionListener?)!!.onExecuted(target as androidx.work.impl.model.WorkGenerationalId, false)
            5 -> {
                val wrapper = payload as workstandin.WorkerWrapper?
                val runExpedited = target as ListenableFuture<*>?
                if (wrapper!!.workerResultFuture.isCancelled) {
                    runExpedited!!.cancel(true)
                }
            }
            6 -> {
                val listeners = payload as List<*>?
                @Suppress("UNCHECKED_CAST")
                val tracker = target as androidx.work.impl.constraints.trackers.ConstraintTracker<Any?>?
                for (item in listeners!!) {
                    @Suppress("UNCHECKED_CAST")
                    val listener = item as controllers.ConstraintController
                    // The tracker state is read again for each listener. Each listener stores the
                    // value before its callback is invoked with that same value.
                    val value = tracker!!.state
                    listener.currentValue = value
                    listener.updateCallback(listener.callback, value)
                }
            }
            7 -> {
                val runnable = payload as workstandin.WorkForegroundRunnable?
                @Suppress("UNCHECKED_CAST")
                val foregroundFuture = target as androidx.work.impl.utils.futures.SettableFuture<Any?>?
                if (!runnable!!.future.isCancelled) {
                    val foregroundInfo = runnable.worker.getForegroundInfoAsync()
                    foregroundFuture!!.setFuture(foregroundInfo)
                } else {
                    foregroundFuture!!.cancel(true)
                }
            }
            8 -> {
                val worker = payload as ConstraintTrackingWorker?
                @Suppress("UNCHECKED_CAST")
                val innerFuture = target as ListenableFuture<Nothing>?
                synchronized(worker!!.lock) {
                    if (worker.areConstraintsUnmet) {
                        ConstraintTrackingWorker.TAG
                        worker.future.set(Retry())
                    } else {
                        worker.future.setFuture(innerFuture)
                    }
                }
            }
            else -> {
                val delivery = payload as callbacks.DeliveryCallback?
                val face = target as Typeface?
                val textHelper = delivery!!.owner as appcompat.AppCompatTextHelper

                val viewRef = delivery.view as WeakReference<*>
                // The typeface is stored and applied only while asyncFontPending is set. The view
                // is held weakly and may already be gone.
                if (textHelper.asyncFontPending) {
                    textHelper.fontTypeface = face
                    val view = viewRef.get() as TextView?
                    view?.setTypeface(face, textHelper.style)
                }
            }

        }
    }
}
