// Stand-in for the executor of androidx.privacysandbox.ads (no registry serves that library):
// runs each AdServices callback on the thread that delivers it.
package measurement

import java.util.concurrent.Executor

class AdServicesExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
