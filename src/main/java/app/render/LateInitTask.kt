/*
 * Sets the application's scaling factors from screen size and free memory, then starts the startup
 * work. pageIndex doubles against the shorter screen side, and stage doubles against available
 * megabytes. levelIndex becomes the larger of the two, capped at 4. Afterwards it launches
 * StartupTask 0, StartupTask 1 only on a first load, StartupTask 2, and coroutines in ioScope for
 * playlist, sound, settings and the SDK.
 */
package app.render

import android.app.ActivityManager
import android.content.Context
import android.util.DisplayMetrics
import app.game.PlaylistSetupCoroutine
import app.game.SoundSetupCoroutine
import app.game.SettingsScreenSetup
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public open class LateInitTask public constructor(
    public val context: GameApplicationSDK16,
) {
    public open suspend fun run() {
        val start = System.nanoTime()
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val screenSize = min(metrics.widthPixels, metrics.heightPixels)
        // Doubles pageIndex until 512 / pageIndex / screenSize is at most 1 or pageIndex reaches
        // 16. For example, screenSize 200 with pageIndex 1 gives 2.56, then 1.28, then 0.64, so
        // pageIndex ends at 4.
        while (512f / context.pageIndex / screenSize > 1f && context.pageIndex < 16) {
            context.pageIndex *= 2
        }
        val memInfo = ActivityManager.MemoryInfo()
        val activityManagerService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManagerService.getMemoryInfo(memInfo)
        val availMegs = memInfo.availMem / 1048576L
        // The guard avoids dividing by zero when less than 1 MB is free.
        if (availMegs > 0) {
            // With 30 MB free and stage 1, the ratio is 3.33, then 1.67, so stage ends at 4; the
            // break also caps stage at 4.
            while (100f / context.stage / availMegs > 1f) {
                if (context.stage >= 4) break
                context.stage *= 2
            }
        }
        // With pageIndex 4 and stage 2, levelIndex is 4; no value ever exceeds 4.
        context.levelIndex = min(4, max(context.pageIndex, context.stage))
        context.preferences.messagePrefs.all.isEmpty()
        val levelId = context.config.levelId
        val state = context.config
        state.currentLevel = min(state.levelId, levelId)
        println("myApplicationLateInitTask " + (System.nanoTime() - start) / 1000000 + " ms")
        ExecutorHolder.launch(StartupTask(0, context))
        val prefs = context.preferences
        val storedOrDefault = prefs.getString("notFirstLoad")
        // A missing notFirstLoad marks a first load; the flag is saved before StartupTask 1 is
        // queued.
        val isFirst = storedOrDefault == null
        context.preferences.saveValue(true, "notFirstLoad")
        if (isFirst) {
            ExecutorHolder.launch(StartupTask(1, context))
        }
        println("MyApplication loadAll createOptionalTasks")
        // The timeout is set before the optional coroutines below are launched.
        context.timeoutMillis = 5000
        val holder = AsyncRunner.ioScope
        holder.launch(block = PlaylistSetupCoroutine(context, null) as suspend CoroutineScope.() -> Unit)
        holder.launch(block = SoundSetupCoroutine(context, null) as suspend CoroutineScope.() -> Unit)
        holder.launch { SettingsScreenSetup(context).load() }
        ExecutorHolder.launch(StartupTask(2, context))
        holder.launch(block = SdkInitCoroutine(context))
        // loadAll is launched by initResources and awaits this task: resuming it here would run it twice.
    }
}
