/*
 * The application object holds the game's shared state and a set of lazy background loaders, and
 * it starts them as the process comes up. onCreate calls initGame, which chooses tap controls and
 * starts the loaders in initResources. initResources then launches loadAll, which awaits the
 * loaders in a fixed order, shows loading progress until every AsyncRunner job is complete, sets
 * loaded, pre-builds a level and starts the music. Most getters call runBlocking, so reading them
 * on the main thread during loading stalls that thread. The current Level is cached in game under
 * gameLock, and the wallpaper chooser tries fallback intents in turn by wallpaperAttempt.
 */
package asd.kids_games.abstract_game.princess_wings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import app.game.LevelMap
import app.game.Level
import app.game.TouchDispatcher
import app.render.AdManager
import app.render.AppHolder
import app.render.LevelIdLoader
import app.render.AsyncRunner
import app.render.AsyncRunner as Loaders
import app.render.AwaitSettingsStoreLoadTask
import app.render.AwaitLoggerLoadTask
import app.render.AwaitAdManagerLoadTask
import app.render.BitmapCache
import app.render.ControlType
import app.render.FileLoadTask
import app.render.GameRenderer
import app.render.GamePhase
import app.render.AdManagerLoader
import app.render.GameStateLoader
import app.render.LateInitTask
import app.render.LevelIdHolder
import app.render.AppHolderLoader
import app.render.LevelProgress
import app.render.LevelProgressLoader
import app.render.LoadingScene
import app.render.Logger
import app.render.MediaErrorListener
import app.render.RendererLoader
import app.render.MusicCompletionListener
import app.render.MusicPlayer
import app.render.SoundManagerLoader
import app.render.ResourceLoader
import app.render.TouchDispatcherLoader
import app.render.SdkAwaitLambda
import app.render.BitmapCacheLoader
import app.render.MusicPlayerLoader
import app.render.ShopLoader
import app.render.SoundEffect
import app.render.SoundManager
import app.render.SettingsStore
import app.render.SettingsStoreLoader
import app.render.VersionInfoLoader
import app.render.awaitLevelProgressLoad
import app.render.awaitBitmapCacheLoad
import app.render.awaitAppHolderLoad
import app.render.awaitSoundManager
import app.render.awaitRenderer
import java.util.concurrent.FutureTask
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import music.MusicPlaylist
import tasks.AsyncInit

/**
 * Shared application state. The loader coroutines below are created with this object but start
 * lazily (on start() in initResources or on the first await), once the Application has its
 * context.
 */
class GameApplicationSDK16 : Application() {

    /**
     * Set true only at the end of loadAll, after every registered job has completed;
     * resourcesLoaded is its read-only view.
     */
    var loaded = false
    val resourcesLoaded get() = loaded
    /**
     * Selects which wallpaper intent openWallpaperChooser tries; tryNextWallpaper raises it and
     * saves it under "WallpaperMethod".
     */
    var wallpaperAttempt = 0
    var winSound: SoundEffect? = null
    var loseSound: SoundEffect? = null
    var coinSound: SoundEffect? = null
    @JvmField
    var musicPlaylist: MusicPlaylist? = null
    // Milliseconds that must pass after an interstitial before the next one is shown.
    var adInterval = 60000L

    /**
     * Wallpaper intents are started through this activity; while it is null the safe calls start
     * nothing.
     */
    var activity: GameActivity? = null
    var controlScheme: ControlType? = null
    var stage = 1
    var pageIndex = 1
    var levelIndex = 1
    /**
     * Starts as swipes, but initGame switches it to taptap during onCreate, and the Wallpaper
     * service's setUp switches it to gravity.
     */
    var controlMode = ControlType.swipes
    val preCashEnabled = true
    val settings: HashMap<String, Any> = HashMap()
    var timeoutMillis = 30000
    /**
     * Guards game in both getGame and createGame.
     */
    val gameLock: Any = Any()
    @JvmField
    var game: Level? = null
    var musicPlayer: MusicPlayer? = null
    /**
     * Each deferred holds the object its creator builds. CoroutineStart.LAZY keeps them from
     * running before the Application has its base context (the constructor runs before
     * attachBaseContext); start() in initResources or the first await starts them.
     */
    val touchDispatcherLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = TouchDispatcherLoader(this, null) as suspend CoroutineScope.() -> TouchDispatcher)
    val soundManagerLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = SoundManagerLoader(this, null) as suspend CoroutineScope.() -> SoundManager)
    val musicPlayerLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = MusicPlayerLoader(this, null) as suspend CoroutineScope.() -> MusicPlayer)
    val bitmapCacheLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = BitmapCacheLoader(this, null) as suspend CoroutineScope.() -> BitmapCache)
    /**
     * Unlike the other loaders, this one is a lambda that calls VersionInfoLoader.load.
     */
    val loggerLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY) { VersionInfoLoader(this@GameApplicationSDK16).load() }
    val rendererLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = RendererLoader(this, null) as suspend CoroutineScope.() -> GameRenderer)
    val settingsStoreLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = SettingsStoreLoader(this, null) as suspend CoroutineScope.() -> SettingsStore)
    val adManagerLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = AdManagerLoader(this, null) as suspend CoroutineScope.() -> AdManager)
    val levelProgressLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = LevelProgressLoader(this, null) as suspend CoroutineScope.() -> LevelProgress)
    val resourceLoaderLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = ShopLoader(this, null) as suspend CoroutineScope.() -> ResourceLoader)
    val appHolderLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = AppHolderLoader(this, null) as suspend CoroutineScope.() -> AppHolder)
    val levelIdLoad = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY, block = LevelIdLoader(this, null) as suspend CoroutineScope.() -> LevelIdHolder)
    // The late start-up work (control scheme, playlist, sound effects, settings items).
    val sdkInit: Deferred<Unit> = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY) { LateInitTask(this@GameApplicationSDK16).run() }

    /**
     * Taken when the object is constructed; loadAll logs the time since then in seconds.
     */
    val startTime = System.nanoTime()
    @JvmField
    val layoutIds = listOf<Int>(R.raw.fragment_main, R.raw.fragment_menu, R.raw.fragment_level, R.raw.fragment_game)

    /**
     * Each of these getters runs runBlocking on every access and blocks the calling thread until
     * the deferred of its type completes.
     */
    val levelProgress: LevelProgress get() = runBlocking { awaitLevelProgressLoad(this@GameApplicationSDK16) }
    /**
     * Awaits the same LevelIdHolder as config below.
     */
    val gameState: LevelIdHolder get() = runBlocking { SdkAwaitLambda(this@GameApplicationSDK16).awaitLevel() }
    val settingsStore: SettingsStore get() = runBlocking { AwaitSettingsStoreLoadTask(this@GameApplicationSDK16).run() }

    /**
     * Rebuilds the level whenever the selected level differs from the cached one. A first call
     * with a negative level leaves game null, because createGame ignores negative ids, and the
     * final !! then throws.
     */
    fun getGame(): Level {
        synchronized(gameLock) {
            val current = game
            // Keyed on the level chosen to play: a win raises levelId (the highest unlocked) while
            // its result is still showing, and the result screen moves currentLevel on.
            if (current == null || current.difficulty != config.currentLevel) {
                // createGame takes gameLock again; JVM monitors are reentrant, so the nested lock
                // on this thread does not deadlock.
                createGame(config.currentLevel)
            }
            return game!!
        }
    }
    val config: LevelIdHolder get() = runBlocking { SdkAwaitLambda(this@GameApplicationSDK16).awaitLevel() }
    val loginName: String get() {
        // If no "login" value is stored, this falls back to an empty string.
        return preferences.getString("login") ?: ""
    }
    /**
     * The holder that playNextTrack stops, configures and hands the new player to.
     */
    val musicHolder: MusicPlayer get() = runBlocking { GameStateLoader(this@GameApplicationSDK16).loadMusic() }
    val logger: Logger get() = runBlocking { AwaitLoggerLoadTask(this@GameApplicationSDK16).run() }
    val gameManager: GameRenderer get() = runBlocking { awaitRenderer() }
    val adManager: AdManager get() = runBlocking { AwaitAdManagerLoadTask(this@GameApplicationSDK16).run() }
    fun logger() = logger
    fun preferences() = preferences
    fun adManager() = adManager
    /**
     * Another name for adManager, so it blocks in the same way.
     */
    val storage: AdManager get() = adManager
    val preferences: SettingsStore get() = runBlocking { AwaitSettingsStoreLoadTask(this@GameApplicationSDK16).run() }
    val bitmapCache: BitmapCache get() = runBlocking { awaitBitmapCacheLoad(this@GameApplicationSDK16) }
    val soundManager: SoundManager get() = runBlocking { awaitSoundManager() }
    val touchDispatcher: TouchDispatcher get() = runBlocking { touchDispatcherLoad.await() }
    val appHolder: AppHolder get() = runBlocking { awaitAppHolderLoad(this@GameApplicationSDK16) }
    val resourceLoader: ResourceLoader get() = runBlocking { resourceLoaderLoad.await() }


    fun createGame(n: Int) {
        // A negative id is ignored, and any cached level stays as it is.
        if (n < 0) return
        logger.log("createGame $n")
        // Under the lock that getGame holds, so a level built elsewhere never swaps in midway
        synchronized(gameLock) {
            game = Level(n, this)
        }
    }


    fun playNextTrack() {
        val playlist = musicPlaylist ?: return
        // The index wraps around: with 3 uris, index 2 becomes (2+1)%3 = 0. The uris list must not
        // be empty, because modulo by zero throws.
        playlist.index = (playlist.index + 1) % playlist.uris.size
        val holder = playlist.app.musicHolder
        val resource: Uri = playlist.uris[playlist.index]
        // The previous track is stopped before the next one is created.
        holder.stopPlayback()
        val application = holder.app
        application.logger.log("play music $resource")
        // MediaPlayer.create returns null when the resource cannot be prepared; that case is
        // handled in the else branch.
        val track = MediaPlayer.create(application, resource)

        if (track != null) {
            // Configure the player
            track.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
            // Both listeners receive the holder, so completion and errors are handled against the
            // same holder that owns this player.
            track.setOnCompletionListener(MusicCompletionListener(holder))
            track.setOnErrorListener(MediaErrorListener(holder))
            val volume = holder.volume
            track.setVolume(volume, volume)
            track.start()
        } else {
            application.logger.log("Failed to create MediaPlayer")
        }
        // The player is assigned even when it is null, so after a failure the holder has no
        // player.
        holder.player = track
    }

    override fun onCreate() {
        // The loaders are started first; initResources also makes the super.onCreate call.
        initGame()
        val initThread = AsyncInit()
        // Builds the level off the main thread; getGame blocks on config until the level id loader
        // is done.
        initThread.task = Runnable { getGame() }
        initThread.start()
    }

    override fun onTerminate() {
        logger.log("MyApplication onTerminate")
        super.onTerminate()
    }

    fun initResources() {
        println("MyApplication loadAll onCreate")
        // settingsStoreLoad is not started here; it starts when loadAll or a getter first awaits
        // it.
        touchDispatcherLoad.start()
        soundManagerLoad.start()
        loggerLoad.start()
        bitmapCacheLoad.start()
        adManagerLoad.start()
        rendererLoad.start()
        levelProgressLoad.start()
        resourceLoaderLoad.start()
        appHolderLoad.start()
        levelIdLoad.start()
        sdkInit.start()
        super.onCreate()
        // loadAll runs on the IO scope, so its awaits and sleeps never hold up onCreate.
        AsyncRunner.ioScope.launch {
            loadAll(this@GameApplicationSDK16)
        }
    }

    fun initGame() {
        controlMode = ControlType.taptap
        initResources()
    }

    fun pauseGame() {
        try {
            // getGame may build the level here. Only a running game moves to Pause.
            if (getGame().phase == GamePhase.Progress) {
                getGame().phase = GamePhase.Pause
            }
            // The pause time is recorded only while the game layout is the current node.
            if (gameManager.root.currentNode == gameManager.root.layout) {
                gameManager.root.timestamp = gameManager.root.currentTime()
            }
            // Touch batches not yet handed to the game.
            val input = touchDispatcher.executor
            synchronized(input.queue) {
                // Pending touches are dropped under the queue's own lock, so they are not applied
                // after the game resumes.
                input.queue.clear()
            }
        } catch (e: Throwable) {
            // Every error is logged and swallowed, so pauseGame never throws to its caller.
            e.printStackTrace()
            Logger.logError(e)
        }
    }

    fun openWallpaperChooser() {
        println("Wallpaper staart $wallpaperAttempt")
        try {
            // Attempt 0 targets this app's Wallpaper service directly, 1 opens the generic
            // live-wallpaper chooser, 2 uses the Nook action, and 3 moves on to 4. Any value from
            // 4 up finishes the activity. All the intents use request code 221.
            when (wallpaperAttempt) {
                0 -> {

                    val component = ComponentName(packageName, "$packageName.Wallpaper")
                    val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", component)
                    activity?.startActivityForResult(intent, 221)
                }

                1 -> {
                    val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                    activity?.startActivityForResult(intent, 221)
                }

                2 -> {
                    val nook = "com.bn.nook.CHANGE_WALLPAPER"
                    val intent = Intent()
                    intent.setAction(nook)
                    activity?.startActivityForResult(intent, 221)
                }

                3 -> {
                    // Reading the getter blocks until the logger is loaded; it is then moved on to
                    // the next attempt.
                    logger
                    tryNextWallpaper()
                }

                else -> {
                    val current = activity
                    if (current != null) {
                        // finish runs on the activity's UI thread, because this method may be
                        // called from elsewhere.
                        current.runOnUiThread {
                            current.finish()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // For example, startActivityForResult throws when no activity handles the intent, and
            // the attempt then moves to the next method. Each failure raises the counter, so the
            // chain ends in the else branch.
            tryNextWallpaper()
        }
    }

    /** The back key's action on the current screen (the settings' back button). */
    fun goBack() {
        gameManager.root.currentNode.onBack()
    }

    /** Back to the main menu. */
    fun showMenu() {
        val scene = gameManager.root
        // Makes the main menu the scene's default node.
        scene.defaultNode = scene.getMenu()
    }

    /** Shows an interstitial once adInterval has passed since the last one and one is ready. */
    fun showInterstitialIfDue() {
        val ads = adManager
        // Worked example with lastShownAt = 100000: at 150000, 50000 ms have passed, which is less
        // than 60000, so nothing is shown. At 160000 an interstitial is shown if one is ready.
        if (System.currentTimeMillis() - ads.lastShownAt >= adInterval && ads.isReady()) {
            ads.showInterstitial()
        }
    }

    /** The counterpart of pauseGame for the wallpaper: a paused game runs on when shown again. */
    fun resume() {
        // Only a paused game is set back to Progress; other phases are left unchanged.
        if (getGame().phase == GamePhase.Pause) {
            getGame().phase = GamePhase.Progress
        }
    }

    fun tryNextWallpaper() {
        println("Wallpaper wallpaperIntentFailed $wallpaperAttempt")
        wallpaperAttempt++
        preferences.saveValue(wallpaperAttempt, "WallpaperMethod")
        openWallpaperChooser()
    }

    companion object {
        @JvmField
        val initialFlag = 0
        const val initialStage = 0
        // Activities created in this process; GameActivity counts them.
        @JvmStatic
        var launchCount = 0

        @JvmStatic
        fun loadAdSettings(application: GameApplicationSDK16, fileName: String, onCompletion: Runnable, n: Int) {
            // Reading resourceLoader blocks the caller until its loader finishes; only the file
            // load runs on the IO scope, and it calls onCompletion when it is done.
            val loader = application.resourceLoader
            AsyncRunner.ioScope.launch {
                FileLoadTask("ad_settings/", fileName, loader, loader.cleaner, true, onCompletion).run()
            }
        }

        @JvmStatic
        suspend fun loadAll(application: GameApplicationSDK16) {
            // Loaders is AsyncRunner; jobs is its list of registered jobs, which is counted for
            // the log and the progress bar.
            application.logger.log("MyApplication loadAll start control done:" + Loaders.jobs.count { it.isCompleted } + "/" + Loaders.jobs.size)
            var progress = 0f
            // If a loader fails, its await rethrows, and loadAll ends before loaded is set.
            // Awaiting a lazy deferred also starts it, as with settingsStoreLoad.
            application.touchDispatcherLoad.await()
            application.logger.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
            application.soundManagerLoad.await()
            application.logger.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
            application.loggerLoad.await()
            application.bitmapCacheLoad.await()
            application.settingsStoreLoad.await()
            // The gameManager getter uses runBlocking even inside this coroutine, and then the
            // screen is awaited.
            application.gameManager.screen.await()
            application.logger.log("MyApplication loadAll await 1")
            application.adManagerLoad.await()
            application.rendererLoad.await()
            application.logger.log("MyApplication loadAll await 2 ")
            application.levelProgressLoad.await()
            application.resourceLoaderLoad.await()
            application.sdkInit.await()
            application.logger.log("MyApplication loadAll await done")
            // Jobs already done here are the baseline, so the bar measures only the jobs that
            // finish later.
            val doneBefore = Loaders.jobs.filter { it.isCompleted }.size
            // Report progress until every registered job has completed
            while (true) {
                // The loop stops once no job is incomplete or the thread is interrupted.
                // Thread.sleep blocks this IO thread between checks.
                if (Loaders.jobs.filter { !it.isCompleted }.isEmpty() || Thread.currentThread().isInterrupted) {
                    break
                }
                try {
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val scene = application.gameManager.root
                val loading: LoadingScene? = scene.rootNode
                if (loading != null) {
                    application.logger.log("MyApplication loadAll done:" + Loaders.jobs.filter { it.isCompleted }.size + "/" + Loaders.jobs.size)
                    // Worked example: with 20 jobs, doneBefore = 12 and 16 completed,
                    // (16-12)/max(1, 8) = 0.5. The max keeps the divisor at least 1 when no jobs
                    // remain.
                    val currentProgress = (Loaders.jobs.filter { it.isCompleted }.size - doneBefore) /
                            max(1.0f, Loaders.jobs.size.toFloat() - doneBefore)
                    progress = currentProgress
                    println("MyApplication loadAll currentProgress=$currentProgress  progress=$progress")
                    loading.progressView.setProgress(progress)
                }
            }
            // Every job is done: the bar shows the end before the menu replaces it.
            application.gameManager.root.rootNode?.progressView?.setProgress(1f)
            // Set only after the loop, so resourcesLoaded turns true after all registered jobs are
            // complete.
            application.loaded = true
            if (application.preCashEnabled) {
                // Builds the first cached level in the background so it is ready before it is
                // requested.
                // The key is the GL thread's id; the level built there is the configured one.
                val firstKey = application.gameManager.queues.keys.firstOrNull()
                if (firstKey != null) {
                    // getGame keeps this level only while its difficulty equals
                    // config.currentLevel; otherwise it rebuilds the level.
                    application.gameManager.queueTask(FutureTask {
                        application.createGame(application.config.levelId)
                    }, firstKey)
                    println("preCash to thread$firstKey")
                }
            }
            val scene = application.gameManager.root
            // The scene clock restarts once loading is done.
            scene.timestamp = scene.currentTime()
            application.playNextTrack()
            // Elapsed seconds: for example, 2,500,000,000 ns / 1,000,000 = 2500 ms, and 2500 /
            // 1000.0 = 2.5.
            application.logger.log(((System.nanoTime() - application.startTime) / 1000000L / 1000.0F).toString())
            application.gameManager.pendingDelay = 10000000000L
        }
    }
}
