/*
 * One class serves several unrelated roles. kind records which constructor was used, and the
 * generic fields root, name, store, result, detail and extra hold whatever that role needs. The
 * seven-argument constructor stores dependency sources, so provide can build a RequestLoader for
 * kind 3 or, for any other kind, a ServiceClient through create. The Context constructor records a
 * package-version label, the Set constructor keeps read-only scope sets, and the scene constructor
 * sets up a particle emitter whose emit calls add RenderNodes to the list in result. Each method
 * casts the fields to the types its own role stored, so calling a method meant for another kind
 * fails with a ClassCastException.
 */
package rendering

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.signin.SignInOptions
import di.InstanceProvider
import functions.ProcessorFunction
import app.render.RenderNode
import app.render.GlTexture
import app.render.Model3D
import app.render.Vector3
import app.appset.SharedHelper
import shared.Form
import shared.FormFactory
import math.MatrixUtil
import consent.AppDetails
import consent.Checks
import consent.DependencyFactory
import consent.DependencyProvider
import consent.DependencySource
import consent.DeviceState
import consent.FormSource
import consent.MainThread
import consent.RequestLoader
import consent.Requester
import consent.ServiceClient
import consent.ServiceConfig
import consent.StateStore
import consent.TaskRunner
import java.util.Collections
import java.util.Random
import java.util.TreeMap

/**
 * Shared holder whose fields mean different things depending on [kind]:
 * 0 = package info, 1 = particle emitter, 2 = scope set, other values = service providers.
 */
class ComponentFactory : DependencyProvider {

    /**
     * Set once by each constructor. provide relies on it to decide which object to build from the
     * same fields.
     */
    @JvmField
    val kind: Int

    @JvmField
    val root: Any?

    @JvmField
    val name: Any?

    @JvmField
    var store: Any? = null

    @JvmField
    val result: Any?

    @JvmField
    var detail: Any? = null

    @JvmField
    var extra: Any? = null

    constructor(
        applicationProvider: InstanceProvider,
        firstFactory: DependencyFactory,
        secondFactory: DependencyFactory,
        firstSource: DependencySource,
        provider: DependencyProvider,
        secondSource: DependencySource,
        kind: Int
    ) {
        // The slot order matters because provide and create read the same fields with different
        // meanings. For example, detail is read as a StateStore source for kind 3 but as a
        // Requester source in create, and store is a FormFactory for one and a DeviceState source
        // for the other.
        this.kind = kind
        root = applicationProvider
        name = firstFactory
        detail = secondFactory
        extra = firstSource
        result = provider
        store = secondSource
    }

    override fun provide(): Any? {
        when (kind) {
            3 -> {
                val application = (root as DependencySource).provide() as Application
                val appDetails = (name as DependencySource).provide() as AppDetails
                val stateStore = (detail as DependencySource).provide() as StateStore
                val deviceState = (extra as DependencySource).provide() as DeviceState
                // Unlike the other inputs, the config is read from the provider's instance
                // property, not from a provide call.
                val config = (result as InstanceProvider).instance as ServiceConfig
                val formFactory = store as FormFactory
                return RequestLoader(application, stateStore, deviceState, config, formFactory)
            }
            else -> return create()
        }
    }

    fun emit(x: Float, y: Float, size: Float, color: FloatArray) {
        // Picks a random shape using the Random kept in the scene's pool. An empty shape list
        // makes nextInt throw an IllegalArgumentException.
        val shapes = root as ArrayList<*>
        val scene = store as SharedHelper
        val particle = RenderNode(
            shapes[(scene.pool as Random).nextInt(shapes.size)] as Model3D,
            0,
            scene.owner as GlTexture,
            FloatArray(16)
        )
        // Each new particle starts at age 0 with a Vector3 built from the emitter's velocity in
        // extra, so the age-driven branches of ProcessorFunction start from the beginning for it.
        particle.age = 0.0f
        particle.animation = Vector3(extra as Vector3)
        particle.color = color
        // Fills the fresh 16-float matrix from the position and size, then appends the particle to
        // the list held in result.
        MatrixUtil.setTransform(particle.matrix, x, y, -0.99f, 0.0f, 0.0f, size, size, size)
        (result as ArrayList<Any?>).add(particle)
    }

    fun create(): ServiceClient {
        val application = (root as DependencySource).provide() as Application
        val stateStore = (name as DependencySource).provide() as StateStore
        val handler: Handler = MainThread.handler
        Checks.checkNotNull(handler)
        val runner: TaskRunner = MainThread.runner
        Checks.checkNotNull(runner)
        val requester = (detail as DependencySource).provide() as Requester
        val form: Form = (extra as FormSource).provide()
        val loader = (result as InstanceProvider).provide() as RequestLoader
        val deviceState = (store as DependencySource).provide() as DeviceState
        return ServiceClient(application, stateStore, handler, runner, requester, form, loader, deviceState)
    }

    constructor(context: Context, name: String?) {
        kind = 0
        root = context.applicationContext
        this.name = name
        // store starts as an empty sorted map, and nothing in this constructor fills it.
        store = TreeMap<Any, Any>()
        val packageName = context.packageName
        var version: String
        try {
            // For package a.b with version 3.1, result becomes a.b-3.1. If the lookup throws
            // NameNotFoundException, it becomes a.b-missing.
            version = "$packageName-" +
                Wrappers.packageManager(context).getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            version = "$packageName-missing"
        }
        result = version
    }

    constructor(set: Set<*>?, name: String?, detail: String?) {
        kind = 2
        // A null set becomes the empty set. Otherwise root is a read-only view, so later changes
        // the caller makes to its own set still show through.
        root = if (set == null) Collections.EMPTY_SET else Collections.unmodifiableSet(set)
        val map: Map<*, *> = Collections.EMPTY_MAP
        this.name = name
        this.detail = detail
        result = SignInOptions.zaa
        // extra is built from a separate HashSet copy, so unlike root it does not follow later
        // changes to the caller's set.
        val copy = HashSet<Any?>(root as Collection<*>)
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            iterator.next()!!.javaClass
            throw ClassCastException()
        }
        extra = Collections.unmodifiableSet(copy)
    }

    constructor(
        scene: SharedHelper,
        shapes: ArrayList<*>,
        firstFunction: ProcessorFunction,
        secondFunction: ProcessorFunction,
        velocity: Vector3
    ) {
        // result starts as an empty list that emit fills with particles. The two
        // ProcessorFunctions are only stored here.
        kind = 1
        store = scene
        root = shapes
        name = firstFunction
        detail = secondFunction
        extra = velocity
        result = ArrayList<Any?>()
    }
}
