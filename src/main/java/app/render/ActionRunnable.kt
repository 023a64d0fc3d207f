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

/**
 * kind selects the action, and payload and target must be the types cast for that kind, otherwise
 * run throws.
 */
class ActionRunnable : Runnable {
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
                Toast.makeText(payload as GameActivity?, target as String?, Toast.LENGTH_SHORT).show()
            }
            0 -> {
                val state = payload as ImageLoadState?
                val mgr = target as AdManager?
                val a = mgr!!.app
                // Without a url, the current bitmap and loadedUrl are left as they are.
                if (state!!.url == null) {
                    a.logger.logWithTag("AD_Control", "no app to promoute :(")
                    return
                }
                // Screens under 128 pixels on the short side still use 512. Otherwise it is two
                // thirds of that side, capped at 512.
                val min = Math.min(a.gameManager.widthPixels, a.gameManager.heightPixels)
                if (min < 128) {
                    state.imageSize = 512
                } else {
                    state.imageSize = Math.min(min * 2 / 3, 512)
                }
                // Rounds down to a power of two between 8 and 512, e.g. 400 becomes 256. Sizes
                // under 8 become 1.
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
                a.logger.logWithTag(
                    "AD_Control",
                    "start read appToPromouteFile " + state.url + "  adImageSize=" + state.imageSize
                )
                if (state.bitmap != null) {
                    // The old bitmap is recycled only after the new load, so state.bitmap never
                    // refers to a recycled bitmap.
                    val old: Bitmap = state.bitmap!!
                    state.bitmap = a.bitmapCache.loadBitmap(
                        state.url!! + ".jpg",
                        state.imageSize, state.imageSize
                    )
                    old.recycle()
                } else {
                    state.bitmap = a.bitmapCache.loadBitmap(
                        state.url!! + ".jpg",
                        state.imageSize, state.imageSize
                    )
                }
                // loadedUrl changes only when a bitmap was actually loaded.
                if (state.bitmap != null) {
                    state.loadedUrl = state.url
                }
            }
            2 -> {
                val r = payload as Runnable?
                val l = target as androidx.room.s_2?
                try {
                    r!!.run()
                } finally {
                    // l.c() runs even if r throws.
                    l!!.c()
                }
            }
            3 -> (payload as com.zenvovel.ads.html.HtmlWebView?)!!.handleUrl(target as Uri)
            4 -> (payload as androidx.work.impl.ExecutionListener?)!!.onExecuted(target as androidx.work.impl.model.WorkGenerationalId, false)
            5 -> {
                val e = payload as e0.q_2?
                val h = target as com.google.common.util.concurrent.ListenableFuture<*>?
                if (e!!.q.isCancelled) {
                    h!!.cancel(true)
                }
            }
            6 -> {
                val listeners = payload as List<*>?
                @Suppress("UNCHECKED_CAST")
                val tracker = target as androidx.work.impl.constraints.trackers.ConstraintTracker<Any?>?
                for (item in listeners!!) {
                    @Suppress("UNCHECKED_CAST")
                    val listener = item as controllers.ConstraintController
                    val value = tracker!!.state
                    listener.currentValue = value
                    listener.updateCallback(listener.callback, value)
                }
            }
            7 -> {
                val worker = payload as n0.s_2?
                @Suppress("UNCHECKED_CAST")
                val q = target as androidx.work.impl.utils.futures.SettableFuture<Any?>?
                if (!worker!!.a.isCancelled) {
                    val d = worker.d.getForegroundInfoAsync()
                    q!!.setFuture(d)
                } else {
                    q!!.cancel(true)
                }
            }
            8 -> {
                val workerHolder = payload as ConstraintTrackingWorker?
                @Suppress("UNCHECKED_CAST")
                val h = target as ListenableFuture<Nothing>?
                synchronized(workerHolder!!.lock) {
                    if (workerHolder.areConstraintsUnmet) {
                        ConstraintTrackingWorker.TAG
                        workerHolder.future.set(Retry())
                    } else {
                        workerHolder.future.setFuture(h)
                    }
                }
            }
            else -> {
                val delivery = payload as m0.c_2?
                val face = target as Typeface?
                val ts = delivery!!.c as i.s_2

                val v = delivery.b as WeakReference<*>
                // The typeface is stored and applied only while ts.k is set. The view is held
                // weakly and may already be gone.
                if (ts.k) {
                    ts.j = face
                    val view2 = v.get() as TextView?
                    view2?.setTypeface(face, ts.i_3)
                }
            }

        }
    }
}
