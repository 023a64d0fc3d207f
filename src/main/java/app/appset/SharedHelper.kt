/*
 * Bundles many unrelated helpers into one class, where each constructor sets an integer kind and
 * fills three untyped slots (owner, extra, pool) with objects of different types. Most methods
 * cast those slots to the types one constructor stored, so a method only works on an instance
 * built by the matching constructor. The roles include constraint tracking over a controller array
 * guarded by a shared lock, font, drawable and color lookup from a TypedArray, and a GL texture
 * cache keyed by each texture's string form. Other roles are pooling update ops, caching measured
 * values, lifecycle dispatch, and keeping three sorted parallel lists.
 */
package app.appset

import adapter.AdapterCallback

import appconfig.AppConfig

import bits.Bucket

import client.AsyncClient

import constraints.ConstraintsCallback

import controllers.ConstraintController
import controllers.NetworkMeteredController
import controllers.NetworkNotRoamingController
import controllers.TrackerController

import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.provider.FontsContractCompat.FontRequestCallback
import androidx.work.impl.constraints.trackers.Trackers
import controllers.ConstraintUpdateCallback

import defaults.Defaults

import di.Factory
import di.Manager
import di.Provider
import di.Service
import di.Settings
import di.Store
import di.TrackersProvider

import executors.TaskRunner

import ids.IdFactory

import inject.BackendProvider

import androidx.work.Logger

import measure.MeasureFunction
import measure.MeasureKey
import measure.MeasureSource

import ops.UpdateOp

import pools.SimplePool

import recycler.ChildCallback

import app.render.BitmapKey
import app.render.GameRenderer
import app.render.GlTexture
import app.render.MaskedTexture
import app.render.OffscreenRenderNode
import app.render.TextTextureKey

import runnables.ClientRunnable

import tasks.MainThreadExecutor
import tasks.ScheduledRunnable

import app.render.TextBounds

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.lifecycle.DispatchRunnable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.ads.V7
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import java.io.IOException
import java.nio.Buffer
import java.nio.IntBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.xmlpull.v1.XmlPullParserException

/**
 * Which interface method is meaningful depends on the constructor used, since each one reads the
 * slots as that constructor filled them.
 */
class SharedHelper : AsyncClient, TaskRunner, Factory, ConstraintUpdateCallback {

    /**
     * Set once by every constructor and read by get() and toString() to choose behavior; the other
     * methods rely on the caller having picked the right constructor.
     */
    val kind: Int
    /**
     * The three slots hold different types per kind, and any cast inside a method throws if the
     * instance was built by another constructor or left the slot null.
     */
    var owner: Any? = null
    var extra: Any? = null
    var pool: Any? = null

    /**
     * Stores all three slots as given; buildFromManager uses it with kind 19.
     */
    constructor(owner: Any?, extra: Any?, pool: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
        this.pool = pool
    }

    /**
     * Sets only kind, so all three slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 5: the V7 argument goes into extra and the context into owner.
     */
    constructor(owner: V7, context: Context, uri: Uri) {
        this.kind = 5
        this.extra = owner
        this.owner = context
        this.pool = uri
    }

    /**
     * Kind 0: extra holds the scheduled executor, and pool holds the single-thread executor that
     * fetchAsync submits to.
     */
    constructor(context: Context) {
        this.kind = 0
        val service = Executors.newSingleThreadScheduledExecutor()
        this.extra = service
        this.pool = Executors.newSingleThreadExecutor()
        this.owner = context
        // runs once right away and then once a day
        service.scheduleAtFixedRate(ScheduledRunnable(27, this), 0L, 86400L, TimeUnit.SECONDS)
    }

    /**
     * Kind 6: keeps the context, its package name and the options value.
     */
    constructor(context: Context, options: AppConfig) {
        this.kind = 6
        this.owner = context
        this.extra = context.packageName
        this.pool = options.value
    }

    /**
     * Kind 8: extra maps a thread id to that thread's pending offscreen nodes (read by
     * runPendingTasks), and pool maps each texture's toString() to the cached texture.
     */
    constructor(renderer: GameRenderer) {
        this.kind = 8
        this.owner = renderer
        this.extra = ConcurrentHashMap<Any, Any>()
        this.pool = HashMap<String, GlTexture>()
    }

    /**
     * Kind 11: owner is the source handed to every compute function in getOrCompute; extra and
     * pool start as two empty maps keyed by MeasureKey.
     */
    constructor(source: MeasureSource) {
        this.kind = 11
        this.owner = source
        this.extra = EnumMap<MeasureKey, Any>(MeasureKey::class.java)
        this.pool = EnumMap<MeasureKey, Any>(MeasureKey::class.java)
    }

    /**
     * Kind 14: executeOnTaskThread relies on the serial executor in owner; extra is a main-looper
     * handler.
     */
    constructor(services: ExecutorService) {
        this.kind = 14
        this.owner = workstandin.SerialExecutor(services, 1)
        this.extra = Handler(Looper.getMainLooper())
        this.pool = MainThreadExecutor(this)
    }

    /**
     * Kind 9: Handler() binds to the constructing thread's looper, so it must be built on a thread
     * that has one. pool starts null and later holds the last posted DispatchRunnable.
     */
    constructor(lifecycleOwner: LifecycleOwner) {
        this.kind = 9
        this.owner = LifecycleRegistry(lifecycleOwner)
        this.extra = Handler()
    }

    /**
     * Kind 3: getChildView and getChildViewCount read the callback in owner, and toString reports
     * the bucket and the size of the list in pool.
     */
    constructor(callback: ChildCallback) {
        this.kind = 3
        this.owner = callback
        this.extra = Bucket(1)
        this.pool = ArrayList<Any>()
    }

    /**
     * Kind 12: the TypedArray is used by the resolve and loadFont methods and must be released
     * through recycleTypedArray once they are done.
     */
    constructor(context: Context, typedArray: TypedArray) {
        this.kind = 12
        this.owner = context
        this.extra = typedArray
    }

    /**
     * Kind 13: four of the seven controllers share the one network state tracker, each built with
     * a different mode.
     */
    constructor(trackers: Trackers, callback: ConstraintsCallback) {
        this.kind = 13
        val chargeTracker = trackers.batteryChargingTracker
        val chargeController = TrackerController(chargeTracker, 0)
        val batteryTracker = trackers.batteryNotLowTracker
        val batteryController = TrackerController(batteryTracker, 1)
        val storageTracker = trackers.storageNotLowTracker
        val storageController = TrackerController(storageTracker, 4)
        val networkTracker = trackers.networkStateTracker
        val connectedController = TrackerController(networkTracker, 2)
        val unmeteredController = TrackerController(networkTracker, 3)
        val notRoamingController = NetworkNotRoamingController(networkTracker)
        this.owner = callback
        // isEligible searches the controllers in this order: charging, battery not low, storage
        // not low, then the four network controllers.
        this.extra = arrayOf<ConstraintController>(
            chargeController,
            batteryController,
            storageController,
            connectedController,
            unmeteredController,
            notRoamingController,
            NetworkMeteredController(networkTracker)
        )
        // A plain object used only as the lock for isEligible, replaceWorkSpecs,
        // refreshConstraints and clearTrackedLists.
        this.pool = Any()
    }

    /**
     * Kind 2: owner is the pool that releaseToPool fills.
     */
    constructor(adapterCallback: AdapterCallback) {
        this.kind = 2
        this.owner = SimplePool(0x1E, 0)
        this.extra = ArrayList<Any>()
        this.pool = ArrayList<Any>()
        AdapterCallback(7, this)
    }

    /**
     * Kind 4 sets up the three parallel lists for insertSorted. Kind 10 points owner and extra at
     * the same immutable empty list. Any other value gets an id built from a fresh random UUID,
     * Defaults.INITIAL and an empty list.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                this.owner = ArrayList<Any>()
                this.extra = ArrayList<Any>()
                this.pool = ArrayList<Any>()
            }
            10 -> {
                this.owner = Collections.EMPTY_LIST
                this.extra = this.owner
            }
            else -> {
                val id = UUID.randomUUID().toString()
                this.extra = Defaults.INITIAL
                this.pool = ArrayList<Any>()
                this.owner = IdFactory.create(id)
            }
        }
    }

    /**
     * Kind 16 delegates to buildFromManager. Every other kind builds a new Service from the three
     * providers, calling each provider's get() once per call.
     */
    override fun get(): Any {
        when (kind) {
            16 -> return buildFromManager()
            else -> {
                val store = (owner as Provider).get() as Store
                val backend = (extra as BackendProvider).get()
                val settings = (pool as Provider).get() as Settings
                return Service(store, backend, settings)
            }
        }
    }

    /**
     * Returns the task at once; it completes only when the ClientRunnable on the pool executor
     * sets the source.
     */
    override fun fetchAsync(): Task<*> {
        val source = TaskCompletionSource<Any?>()
        (pool as ExecutorService).execute(ClientRunnable(this, source, 4, false))
        return source.task
    }

    /**
     * Returns false when some controller has a non-null current value, reports it as constrained
     * and tracks this id; a null value counts as not constrained. Example: if the connected
     * controller holds "a" and its state is constrained, find stops there and "a" is not eligible.
     */
    fun isEligible(workSpecId: String): Boolean {
        synchronized(pool as Any) {
            val constraintsArray = extra as Array<ConstraintController>
            val constraint = constraintsArray.find { constraint ->
                val state = constraint.currentValue
                state != null && constraint.isConstrained(state) && constraint.matchedIds.contains(workSpecId)
            }
            if (constraint != null) {
                Logger.get()
            }
            return constraint == null
        }
    }

    /**
     * Only valid on kind 14, where owner is the serial executor.
     */
    fun executeOnTaskThread(runnable: Runnable) {
        (owner as workstandin.SerialExecutor).execute(runnable)
    }

    fun drainListeners(position: Int, startIndex: Int): Int {
        val pendingListeners = pool as List<UpdateOp>
        for (index in startIndex until pendingListeners.size) {
            val listener = pendingListeners[index]
        }
        return position
    }

    /**
     * Resolves a color resource id through the context first and falls back to the typed array
     * when there is no id or that lookup gives null. Example: a literal color has resource id 0,
     * so it goes straight to typedArray.getColorStateList.
     */
    fun resolveColorStateList(index: Int): ColorStateList? {
        val typedArray = extra as TypedArray
        if (typedArray.hasValue(index)) {
            val resId = typedArray.getResourceId(index, 0)
            if (resId != 0) {
                val context = owner as Context
                val list = context.getColorStateList(resId)
                if (list != null) return list
            }
        }
        return typedArray.getColorStateList(index)
    }

    /**
     * A non-zero resource id always goes through ContextCompat.getDrawable. The typed array value is used
     * only without one.
     */
    fun resolveDrawable(index: Int): Drawable? {
        val typedArray = extra as TypedArray
        if (typedArray.hasValue(index)) {
            val resId = typedArray.getResourceId(index, 0)
            if (resId != 0) {
                val context = owner as Context
                return ContextCompat.getDrawable(context, resId)
            }
        }
        return typedArray.getDrawable(index)
    }

    /**
     * Resolves a font attribute. It returns null with no callback when there is no resource id or
     * the context is restricted. Other outcomes are reported to the callback: a cache hit and a
     * loaded font file report success on a main-looper handler, while a wrong path, a parse
     * failure or an IO failure report a load error. An XML family hands the callback on to
     * TypefaceCompat.
     */
    fun loadFont(index: Int, style: Int, callback: FontCallback): Typeface? {
        var typeface: Typeface? = null
        val typedArray = extra as TypedArray
        val resId = typedArray.getResourceId(index, 0)
        if (resId == 0) return null
        // The TypedValue is created on first use and reused by later calls on this instance.
        if (pool as TypedValue? == null) {
            pool = TypedValue()
        }
        val context = owner as Context
        val typedValue = pool as TypedValue

        if (context.isRestricted) {
            return null
        } else {
            val resources = context.resources
            // Passing true resolves references so typedValue holds the final value.
            resources.getValue(resId, typedValue, true)
            val string = typedValue.string
            // A null string means the resource is not a file path, for example a plain color,
            // which is not a Font.
            if (string == null) {
                throw Resources.NotFoundException("Resource \"" + resources.getResourceName(resId) + "\" (" + Integer.toHexString(resId) + ") is not a Font: " + typedValue)
            }
            val path = string.toString()
            // Only paths under res/ are handled, and any other path is reported as a load error.
            if (!path.startsWith("res/")) {
                callback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)
                return null
            } else {
                // The cache is keyed on resources, id, path, asset cookie and style; a hit is
                // reported and then returned.
                typeface = TypefaceCompat.findFromCache(resources, resId, path, typedValue.assetCookie, style)
                if (typeface != null) {
                    callback.callbackSuccessAsync(typeface, Handler(Looper.getMainLooper()))

                } else {
                    try {
                        // An .xml path is parsed as a font family, and anything else is loaded as
                        // a single font file.
                        if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                            val familyEntry = FontResourcesParserCompat.parse(resources.getXml(resId), resources)
                            if (familyEntry == null) {
                                callback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)
                                return null

                            } else {
                                // The callback is handed on here, so this branch does not report
                                // success itself.
                                return TypefaceCompat.createFromResourcesFamilyXml(context, familyEntry, resources, resId, path, typedValue.assetCookie, style, callback, null, true)
                            }

                        } else {
                            val assetCookie = typedValue.assetCookie
                            // Caches what it loads under the same key.
                            val loaded = TypefaceCompat.createFromResourcesFontFile(context, resources, resId, path, assetCookie, style)

                            if (loaded == null) {
                                callback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)
                            } else {
                                callback.callbackSuccessAsync(loaded, Handler(Looper.getMainLooper()))
                            }
                            // Returns the loaded typeface, or null after reporting the failure.
                            return loaded
                        }
                    } catch (xmlPullParserException: XmlPullParserException) {
                        // A parse error is reported and then falls through to return typeface,
                        // which is still null here.
                        callback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)
                    } catch (ioException: IOException) {
                        callback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)
                        return null
                    }

                    return typeface
                }
            }
        }
        return typeface
    }

    /**
     * Kind 3 only: reads the child from the recycler view held by the callback in owner.
     */
    fun getChildView(index: Int): View? {
        return ((owner as ChildCallback).recyclerView as RecyclerView).getChildAt(index)
    }

    fun getChildViewCount(): Int {
        return ((owner as ChildCallback).recyclerView as RecyclerView).childCount
    }

    /**
     * Keys that are not cacheable are computed on every call. For cacheable keys a stored non-null
     * value is returned, while a null result is stored but read back as missing, so it is computed
     * again next time.
     */
    fun getOrCompute(key: MeasureKey, map: EnumMap<MeasureKey, Int?>, compute: MeasureFunction): Int? {
        val source = owner as MeasureSource
        if (!key.isCacheable()) {
            return compute.apply(source) as Int?
        }
        val existing = map[key]
        if (existing != null) return existing
        val value = compute.apply(source) as Int?
        map[key] = value
        return value
    }

    /**
     * Under the constraint lock, hands the whole list to the callback's onConstraintsNotMet; a
     * null callback makes this a no-op.
     */
    override fun replaceWorkSpecs(workSpecs: ArrayList<*>) {
        synchronized(pool as Any) {
            val callback = owner as ConstraintsCallback?
            callback?.onConstraintsNotMet(workSpecs)
            return
        }
    }

    /**
     * Runs the previously posted runnable on the calling thread before replacing it, so the
     * earlier event is dispatched before the new one. The old runnable is not removed from the
     * handler. The new one goes to the front of the queue, ahead of messages already waiting.
     */
    fun registerLifecycle(event: Lifecycle.Event) {
        (pool as DispatchRunnable?)?.run()
        val runnable = DispatchRunnable(owner as LifecycleRegistry, event)
        pool = runnable
        (extra as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * After this the TypedArray must not be read again, so the resolve and loadFont methods no
     * longer work on this instance.
     */
    fun recycleTypedArray() {
        (extra as TypedArray).recycle()
    }

    /**
     * Moves each op into the pool in owner and then clears the list. An op already in the pool
     * (same reference) throws IllegalStateException; in that case ops moved before it stay pooled
     * and the list is not cleared.
     */
    fun releaseToPool(list: ArrayList<*>) {
        for (item in list) {
            val entry = item as UpdateOp
            val pool = owner as SimplePool
            val items = pool.items as Array<Any?>
            val count = pool.size
            var position = 0
            while (position < count) {
                if (items[position] === entry) {
                    throw IllegalStateException("Already in the pool!")
                }
                position++
            }
            // a full pool silently drops the entry
            if (count < items.size) {
                items[count] = entry
                pool.size = count + 1
            }
        }
        return list.clear()
    }

    fun runPendingTasks() {
        // Runs and removes only the calling thread's pending nodes. Front-face winding is set to
        // clockwise while they run and back to counter-clockwise afterwards, even after an
        // exception, because the catch lies inside that span.
        val tasks = (extra as ConcurrentHashMap<Long, ArrayList<OffscreenRenderNode>>)[Thread.currentThread().id]
        if (tasks != null && !tasks.isEmpty()) {
            GLES20.glFrontFace(GLES20.GL_CW)
            // The count is taken before locking. If a callback throws, the nodes not yet reached
            // stay queued and the error is printed.
            val size = tasks.size
            try {
                synchronized(tasks) {
                    for (i in 0 until size) {
                        val task = tasks.removeAt(0)
                        task.updateCallback.run()
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            GLES20.glFrontFace(GLES20.GL_CCW)
        }
    }

    /**
     * Only kind 3 has a custom form: the bucket's text plus the hidden list size.
     */
    override fun toString(): String {
        when (kind) {
            3 -> {
                return (extra as Bucket).toString() + ", hidden list:" + (pool as ArrayList<*>).size
            }
        }
        return super.toString()
    }

    /**
     * Works in three passes under the lock. First it detaches every controller's callback, then it
     * replaces the tracked specs while none is attached. Last it attaches this object to each
     * controller and hands it the current value.
     */
    fun refreshConstraints(workSpecs: Iterable<*>) {
        synchronized(pool as Any) {
            (extra as Array<ConstraintController>).forEach { constraint ->
                if (constraint.callback != null) {
                    constraint.callback = null
                    constraint.updateCallback(null, constraint.currentValue)
                }
            }
            (extra as Array<ConstraintController>).forEach { constraint ->
                constraint.replace(workSpecs)
            }
            val constraints = extra as Array<ConstraintController>
            for (constraint in constraints) {
                if (constraint.callback !== this) {
                    constraint.callback = this
                    constraint.updateCallback(this, constraint.currentValue)
                }
            }
            return
        }
    }

    /**
     * Only controllers that track at least one spec are cleared and removed as listeners from
     * their tracker.
     */
    fun clearTrackedLists() {
        synchronized(pool as Any) {
            for (element in extra as Array<ConstraintController>) {
                if (!element.matchedSpecs.isEmpty()) {
                    element.matchedSpecs.clear()
                    element.tracker.removeListener(element)
                }
            }
            return
        }
    }

    // keeps the three lists ordered by the primary value, ties by the secondary value
    fun insertSorted(itemData: String, value1: Double, value2: Double) {
        // Kind 4 parallel lists: owner holds the items, pool the primary values and extra the
        // secondary values, and all three must stay the same length.
        val secondaryValues = extra as ArrayList<Double>
        val primaryValues = pool as ArrayList<Double>
        val items = owner as ArrayList<String>
        var index = 0
        while (index < items.size) {
            val value = primaryValues[index]
            val secondary = secondaryValues[index]
            // A new entry goes after existing entries that are equal in both values. Example: for
            // [(1,5),(2,3)], inserting (2,1) stops at index 1, giving [(1,5),(2,1),(2,3)].
            if (value1 < value || value == value1 && value2 < secondary) break
            index++
        }

        items.add(index, itemData)
        primaryValues.add(index, value1)
        secondaryValues.add(index, value2)
        return Unit
    }

    /**
     * Builds a kind 19 instance whose three slots come from the providers in owner, extra and
     * pool.
     */
    fun buildFromManager(): SharedHelper {
        return SharedHelper(
            (owner as Provider).get() as Manager,
            (extra as TrackersProvider).get(),
            (pool as Provider).get() as Store,
            19
        )
    }

    // Kind 8 (texture cache): the renderer, its texture map, and instance forms of the factories.
    val renderer: GameRenderer get() = owner as GameRenderer
    /**
     * The same map that the companion texture factories read and fill.
     */
    val textures: HashMap<String, GlTexture> get() = pool as HashMap<String, GlTexture>
    val threadNodes: Any? get() = extra
    /**
     * With mode 62 all four tested bits are set, so filtering is linear and both wrap modes
     * repeat.
     */
    fun cacheTexture(resId: Int): GlTexture = createTextureFromArgs(this, resId, 0, 0, 0, 0, 62)
    fun createTextTexture(string: String, size: Int, flags: Int): GlTexture = createTextTexture(this, string, size, flags)
    fun createPairTexture(t1: Int, t2: Int): GlTexture = createPairTexture(this, t1, t2)
    /**
     * A null bitmap passes alignment 4, which allocates a new bitmap; otherwise 0 is passed and
     * the pixels are written into the given bitmap.
     */
    fun upload(node: OffscreenRenderNode, bitmap: Bitmap? = null): Bitmap = readPixels(this, node, bitmap, if (bitmap == null) 4 else 0)

    companion object {
        @JvmField
        var instance: SharedHelper? = null
        // These bits are tested against the mipMapFilterMode argument of the texture factories and
        // the alignment argument of readPixels.
        private const val FILTER_MODE_FINAL_FLAG = 2
        private const val MIP_MAP_FILTER_MODE_FINAL_FLAG = 4
        private const val PixelAlignment = 4
        private const val WRAP_MODE_S_FINAL_FLAG = 0x10
        private const val WRAP_MODE_T_FINAL_FLAG = 0x20

        // Writes the current time synchronously through commit() and throws AppSetIdException when
        // the write is not stored.
        @JvmStatic
        @Throws(AppSetIdException::class)
        fun storeLastUsedTime(context: Context) {
            val preferences = getPreferences(context)
            val currentTimestamp = System.currentTimeMillis()
            if (!preferences.edit().putLong("app_set_id_last_used_time", currentTimestamp).commit()) {
                val packageName = "${context.packageName}"
                if (packageName.isNotEmpty()) {
                    "Failed to store app set ID last used time for App ".plus(packageName)
                }
                throw AppSetIdException("Failed to store the app set ID last used time.")
            }
        }

        @JvmStatic
        fun createTextureFromArgs(asset: SharedHelper, resId: Int, flags: Int, filterMode: Int, wrapModeS: Int, wrapModeT: Int, mipMapFilterMode: Int): GlTexture {
            // Example: mode 62 has bits 2, 4, 0x10 and 0x20 set, so min and mag filters become
            // GL_LINEAR and both wrap modes become GL_REPEAT, overriding the passed values.
            val wrappingModeMin = if ((mipMapFilterMode and FILTER_MODE_FINAL_FLAG) != 0) GLES20.GL_LINEAR else flags
            val wrappingModeMag = if ((mipMapFilterMode and MIP_MAP_FILTER_MODE_FINAL_FLAG) != 0) GLES20.GL_LINEAR else filterMode
            val levelIndex = (asset.owner as GameRenderer).app.levelIndex
            val textureWrapModeS = if ((mipMapFilterMode and WRAP_MODE_S_FINAL_FLAG) != 0) GLES20.GL_REPEAT else wrapModeS
            val textureWrapModeT = if ((mipMapFilterMode and WRAP_MODE_T_FINAL_FLAG) != 0) GLES20.GL_REPEAT else wrapModeT

            // The key's toString() is the cache key, so two requests with the same string share
            // one texture.
            val texture = BitmapKey(asset, resId, wrappingModeMin, wrappingModeMag, levelIndex, textureWrapModeS, textureWrapModeT)
            // an equal texture already in the cache is reused instead of the new one
            var result: GlTexture = texture
            val textureCache = asset.pool as HashMap<String, GlTexture>
            val cachedTexture = textureCache.get(texture.toString())
            if (cachedTexture != null) {
                result = cachedTexture
            } else {
                textureCache.set(texture.toString(), result)
            }

            // Every call adds one reference, whether the texture came from the cache or was just
            // stored.
            result.refCount++
            return result
        }

        /** createTextureFromArgs under the name most callers use; by default linear, clamped, flags 62. */
        @JvmStatic
        @JvmOverloads
        fun cacheTexture(asset: SharedHelper, resId: Int, flags: Int = 0, filterMode: Int = 0, wrapModeS: Int = 0, wrapModeT: Int = 0, mipMapFilterMode: Int = 62): GlTexture =
            createTextureFromArgs(asset, resId, flags, filterMode, wrapModeS, wrapModeT, mipMapFilterMode)

        @JvmStatic
        fun createTextTexture(asset: SharedHelper, string: String, textureWidth: Int, mipMapFilterMode: Int): GlTexture {
            // Bit 2 uses the renderer's font size instead of textureWidth, and bit 4 chooses white
            // text over blue.
            val width2 = if ((mipMapFilterMode and FILTER_MODE_FINAL_FLAG) != 0)
                (asset.owner as GameRenderer).fontSize
            else
                textureWidth

            val textColor = if ((mipMapFilterMode and MIP_MAP_FILTER_MODE_FINAL_FLAG) != 0)
                Color.WHITE
            else
                Color.BLUE

            val textureCache = asset.pool as HashMap<String, GlTexture>

            val strings = string.split("\n").toTypedArray()

            val size = strings.size
            // The 0.0f term drops out, so each line gets the width divided by the line count; for
            // example 64 with two lines gives 32.
            val lineTextSize = width2.toFloat() / (0.0f * (size - 1) + size.toFloat())

            val paint = Paint().apply {
                textSize = lineTextSize
                isAntiAlias = false
                textAlign = Paint.Align.CENTER
                typeface = Typeface.SANS_SERIF
            }

            val boundsList = TextBounds.lineBounds(strings, paint)
            val lineHeightPx = TextBounds.textHeight(boundsList, lineTextSize)
            val maxTextWidth = boundsList.maxOf { (it as Rect).width() }
            // Widest line measured in line heights; the loop below picks the texture size from it.
            val resultWidth1 = maxTextWidth * 1.0f / lineHeightPx

            // smallest power of two above the width, 1 when none of the first 13 fits
            var pxPerLine = 1
            for (i in 0 until 13) {
                val pow = Math.pow(2.0, i.toDouble())
                val candidate = TextBounds.toPixels(pow)
                if (resultWidth1 < candidate) {
                    pxPerLine = candidate
                    break
                }
            }
            // The cache key covers text, color, size, the chosen pxPerLine and the ratio, so any
            // difference yields a separate texture.
            val textTexture = TextTextureKey(asset, string, textColor, width2, pxPerLine, resultWidth1)

            var result: GlTexture = textTexture
            val textTextureInCache = textureCache.get(textTexture.toString())
            if (textTextureInCache != null) {
                result = textTextureInCache
            } else {
                textureCache.set(textTexture.toString(), result)
            }

            result.refCount++
            return result
        }

        // Both component textures take a reference through createTextureFromArgs before the pair
        // lookup, so a cached pair still adds one reference to each component.
        @JvmStatic
        fun createPairTexture(asset: SharedHelper, t1: Int, t2: Int): GlTexture {
            val textureFromArgs1 = createTextureFromArgs(asset, t1, 0, 0, 0, 0, 62)
            val textureFromArgs2 = createTextureFromArgs(asset, t2, 0, 0, 0, 0, 62)
            val pairTexture = MaskedTexture(asset, textureFromArgs1, textureFromArgs2)
            var result: GlTexture = pairTexture
            val textureCache = asset.pool as HashMap<String, GlTexture>
            val pairMapTexture = textureCache.get(pairTexture.toString())
            if (pairMapTexture != null) {
                result = pairMapTexture
            } else {
                textureCache.set(pairTexture.toString(), result)
            }
            result.refCount++
            return result
        }

        // Returns a kind 12 helper; the caller owns the TypedArray and must release it through
        // recycleTypedArray.
        @JvmStatic
        fun obtainStyled(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): SharedHelper {
            val styledAttributes = context.obtainStyledAttributes(set, attrs, defStyleAttr, 0)
            return SharedHelper(context, styledAttributes)
        }

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences {
            // Private preferences file that holds the app set ID last-used time.
            return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun readPixels(asset: SharedHelper, node: OffscreenRenderNode, pixelBuffer: Bitmap?, pixelAlignment: Int): Bitmap {
            val buffer = IntBuffer.allocate(node.width * node.height)
            val bitmap: Bitmap = if ((pixelAlignment and PixelAlignment) == 0) pixelBuffer!! else Bitmap.createBitmap(node.width, node.height, Bitmap.Config.ARGB_8888)
            (buffer as Buffer).rewind()
            GLES20.glReadPixels(0, 0, node.width, node.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
            (buffer as Buffer).rewind()
            bitmap.copyPixelsFromBuffer(buffer)
            return bitmap
        }
    }
}
