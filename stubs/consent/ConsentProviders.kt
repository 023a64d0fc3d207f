// Stands in for the User Messaging Platform (consent SDK) internals that rendering.ComponentFactory's
// kinds 3 and default build: its Dagger-style providers and the objects they make. No registry serves
// them (the SDK's internals are obfuscated); only the members those lines touch.
package consent

import android.app.Application
import android.os.Handler
import android.os.Looper
import shared.Form
import shared.FormFactory
import java.util.concurrent.Executor

/** A provider of one dependency. */
interface DependencySource {
    fun provide(): Any?
}

interface DependencyFactory : DependencySource

interface DependencyProvider : DependencySource

interface FormSource {
    fun provide(): Form
}

class AppDetails

class StateStore

class DeviceState

class ServiceConfig

class Requester

fun interface TaskRunner : Executor

/** The main thread's handler, and a runner that posts to it. */
object MainThread {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val runner = TaskRunner { handler.post(it) }
}

object Checks {
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")
}

class RequestLoader(
    val application: Application,
    val stateStore: StateStore,
    val deviceState: DeviceState,
    val config: ServiceConfig,
    val formFactory: FormFactory,
)

class ServiceClient(
    val application: Application,
    val stateStore: StateStore,
    val handler: Handler,
    val runner: TaskRunner,
    val requester: Requester,
    val form: Form,
    val loader: RequestLoader,
    val deviceState: DeviceState,
)
