package asd.kids_games.abstract_game.princess_wings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import app.render.AdManager
import gamelib.ControlType
import gamelib.GameConfig
import gamelib.GameManager
import app.render.GamePhase
import gamelib.GameState
import app.render.LevelProgress
import gamelib.Loaders
import gamelib.Loading
import app.render.Logger
import app.render.MediaErrorListener
import app.render.MusicCompletionListener
import app.render.MusicPlayer
import gamelib.Preferences
import gamelib.SettingsEntry
import app.render.SettingsStore
import java.util.concurrent.FutureTask
import kotlin.math.max
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import levels.Level
import render.RenderPass
import tasks.AsyncInit

/**
 * Shared application state. The loader coroutines below start as soon as this object is
 * constructed, before onCreate runs.
 */
class GameApplicationSDK16 : Application() {

    var loaded = false
    var wallpaperAttempt = 0
    var audioSettings: SettingsEntry? = null
    var videoSettings: SettingsEntry? = null
    var inputSettings: SettingsEntry? = null
    var musicPlaylist: RenderPass? = null

    var activity: GameActivity? = null
    var controlScheme: ControlType? = null
    var stage = 1
    var pageIndex = 1
    var levelIndex = 1
    var controlMode = ControlType.swipes
    val preCashEnabled = true
    val settings: HashMap<String, Any> = HashMap()
    var timeoutMillis = 30000
    val gameLock: Any = Any()
    @JvmField
    var game: Level? = null
    var musicPlayer: MusicPlayer? = null
    /**
     * CoroutineStart.DEFAULT schedules each loader immediately, so the later start() calls return
     * false and change nothing.
     */
    val controlLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { ControlLoader(this@GameApplicationSDK16) }
    val resourceLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { GameLoader(this@GameApplicationSDK16) }
    val audioLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { AudioLoader(this@GameApplicationSDK16) }
    val textureLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { TextureLoader(this@GameApplicationSDK16) }
    val soundLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { SoundLoader(this@GameApplicationSDK16) }
    val sceneLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { SceneLoader(this@GameApplicationSDK16) }
    val fontLoad = Loaders.scope.async { FontLoader(this@GameApplicationSDK16) }
    val spriteLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { SpriteLoader(this@GameApplicationSDK16) }
    val effectLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { EffectLoader(this@GameApplicationSDK16) }
    val musicLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { MusicLoader(this@GameApplicationSDK16) }
    val uiLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { UiLoader(this@GameApplicationSDK16) }
    val levelLoad = Loaders.scope.async(start = CoroutineStart.DEFAULT) { LevelDataLoader(this@GameApplicationSDK16) }

    /**
     * Taken at construction, so the debug timing in loadAll also counts the time before onCreate.
     */
    val startTime = System.nanoTime()
    val layoutIds = listOf<Int>(R.layout.fragment_main, R.layout.fragment_menu, R.layout.fragment_level, R.layout.fragment_game)

    /**
     * Each of these getters runs runBlocking on every access and blocks the calling thread until
     * its loader's get() returns.
     */
    val billing: LevelProgress get() = runBlocking { LevelProgressLoader(this@GameApplicationSDK16).get() }
    val gameState: GameState get() = runBlocking { GameStatsLoader(this@GameApplicationSDK16).get() }
    val settingsStore: SettingsStore get() = runBlocking { SettingsStoreLoader(this@GameApplicationSDK16).get() }

    /**
     * Rebuilds the level whenever the configured levelId differs from the cached one. A first call
     * with a negative levelId leaves game null, because createGame ignores negative ids, and the
     * final !! then throws.
     */
    fun getGame(): Level {
        synchronized(gameLock) {
            val current = game
            if (current == null || current.id != config.levelId) {
                createGame(config.levelId)
            }
        }
        // Read outside the lock, so another thread may have swapped in a newer level by this
        // point.
        return game!!
    }
    val config: GameConfig get() = runBlocking { GameConfigLoader(this@GameApplicationSDK16).get() }
    val loginName: String get() {
        return preferences.getString("login") ?: ""
    }
    val musicHolder: MusicPlayer get() = runBlocking { MusicHolderLoader(this@GameApplicationSDK16).get() }
    val logger: Logger get() = runBlocking { LoggerLoader(this@GameApplicationSDK16).get() }
    val gameManager: GameManager get() = runBlocking { GameManagerLoader(this@GameApplicationSDK16).get() }
    val adManager: AdManager get() = runBlocking { AdManagerLoader(this@GameApplicationSDK16).get() }
    val preferences: Preferences get() = runBlocking { PreferencesLoader(this@GameApplicationSDK16).get() }


    fun createGame(n: Int) {
        if (n < 0) return
        logger.log("createGame $n")
        game = Level(n, this)
    }


    fun playNextTrack() {
        val playlist = musicPlaylist ?: return
        // The index moves forward before it is used, so the track that plays is the one after the
        // stored index. For example, index 2 with size 3 gives 0. An empty list throws
        // ArithmeticException.
        playlist.index = (playlist.index + 1) % playlist.list.size
        val holder = playlist.owner.musicHolder
        val resource: Uri = playlist.list[playlist.index]
        // The previous player is released before a new one is created, so two tracks never
        // overlap.
        holder.release()
        val application = holder.app
        application.logger.log("play music $resource")
        val track = MediaPlayer.create(application, resource)

        if (track != null) {
            // Configure the player
            track.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
            track.setOnCompletionListener(MusicCompletionListener(holder))
            track.setOnErrorListener(MediaErrorListener(holder))
            val volume = holder.volume
            track.setVolume(volume, volume)
            track.start()
        } else {
            application.logger.log("Failed to create MediaPlayer")
        }
        // Set even when creation failed, so a failed track leaves the holder with no player.
        holder.player = track
    }

    override fun onCreate() {
        // Application.onCreate is called inside initResources, after the loaders are started.
        initGame()
        val initThread = AsyncInit()
        // The first level is built on a separate thread so onCreate does not wait for it.
        initThread.task = Runnable { getGame() }
        initThread.start()
    }

    override fun onTerminate() {
        logger.log("MyApplication onTerminate")
        super.onTerminate()
    }

    fun initResources() {
        println("MyApplication loadAll onCreate")
        controlLoad.start()
        resourceLoad.start()
        soundLoad.start()
        textureLoad.start()
        spriteLoad.start()
        sceneLoad.start()
        effectLoad.start()
        musicLoad.start()
        uiLoad.start()
        levelLoad.start()
        super.onCreate()
        Loaders.scope.launch {
            loadAll(this@GameApplicationSDK16)
        }
    }

    fun initGame() {
        controlMode = ControlType.taptap
        initResources()
    }

    /**
     * Only a running game is paused. Queued input is dropped under the list's own lock. Any error
     * is logged and swallowed.
     */
    fun pauseGame() {
        try {
            if (getGame().phase == GamePhase.Progress) {
                getGame().phase = GamePhase.Pause
            }
            if (gameManager.scene().current == gameManager.scene().home) {
                gameManager.scene().timestamp = gameManager.scene().currentTime()
            }
            val input = gameManager.input
            synchronized(input.events) {
                input.events.clear()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.logError(logger, e)
        }
    }

    /**
     * Each wallpaperAttempt value tries a different way to open a wallpaper picker. Any exception
     * moves on to the next value. Once every value is used up, the activity is closed. All
     * requests use code 221. With no activity, nothing is opened.
     */
    fun openWallpaperChooser() {
        println("Wallpaper staart $wallpaperAttempt")
        try {
            when (wallpaperAttempt) {
                0 -> {

                    val cn = ComponentName(packageName, "$packageName.Wallpaper")
                    val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", cn)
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
                    logger
                    tryNextWallpaper()
                }

                else -> {
                    val current = activity
                    if (current != null) {
                        current.runOnUiThread {
                            current.finish()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            tryNextWallpaper()
        }
    }

    fun tryNextWallpaper() {
        println("Wallpaper wallpaperIntentFailed $wallpaperAttempt")
        // The attempt counter is saved under "WallpaperMethod" before the next method is tried.
        wallpaperAttempt++
        preferences.saveValue(wallpaperAttempt, "WallpaperMethod")
        openWallpaperChooser()
    }

    companion object {
        @JvmField
        val initialFlag = 0
        const val initialStage = 0

        @JvmStatic
        fun loadAdSettings(application: GameApplicationSDK16, fileName: String, onCompletion: Runnable, n: Int) {
            val loader = application.adManager.fileLoader
            Loaders.scope.launch {
                loader.fetch("ad_settings/", fileName, loader.root, true, onCompletion)
            }
        }

        @JvmStatic
        suspend fun loadAll(application: GameApplicationSDK16) {
            application.logger.log("MyApplication loadAll start control done:" + Loaders.jobs.count { it.isCompleted } + "/" + Loaders.jobs.size)
            var progress = 0f
            application.controlLoad.await()
            application.logger.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
            application.resourceLoad.await()
            application.logger.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
            application.soundLoad.await()
            application.textureLoad.await()
            application.fontLoad.await()
            application.gameManager.assetsLoad.await()
            application.logger.log("MyApplication loadAll await 1")
            application.spriteLoad.await()
            application.sceneLoad.await()
            application.logger.log("MyApplication loadAll await 2 ")
            application.effectLoad.await()
            application.musicLoad.await()
            application.logger.log("MyApplication loadAll await done")
            val doneBefore = Loaders.jobs.filter { it.isCompleted }.size
            // Report progress until every registered job has completed
            while (true) {
                // Waits for every registered job, including loaders not awaited above.
                if (Loaders.jobs.filter { !it.isCompleted }.isEmpty() || Thread.currentThread().isInterrupted) {
                    break
                }
                try {
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val scene = application.gameManager.scene()
                if (scene.screen != null) {
                    application.logger.log("MyApplication loadAll done:" + Loaders.jobs.filter { it.isCompleted }.size + "/" + Loaders.jobs.size)
                    // Counts only the jobs finished after the awaits. For example, 8 done before,
                    // 12 total and 10 done now gives 2/4 = 0.5. The max(1) keeps the divisor from
                    // reaching zero.
                    val currentProgress = (Loaders.jobs.filter { it.isCompleted }.size - doneBefore) /
                            max(1.0f, Loaders.jobs.size.toFloat() - doneBefore)
                    progress = currentProgress
                    println("MyApplication loadAll currentProgress=$currentProgress  progress=$progress")
                    (scene.screen as Loading).progressBar.setProgress(progress)
                }
            }
            application.loaded = true
            if (application.preCashEnabled) {
                // Builds the first cached level in the background so it is ready before it is
                // requested.
                val firstKey = application.gameManager.levelCache.keys.firstOrNull()
                if (firstKey != null) {
                    application.gameManager.submit(FutureTask {
                        application.createGame(firstKey.toInt())
                    }, firstKey)
                    println("preCash to thread$firstKey")
                }
            }
            val scene = application.gameManager.scene()
            scene.timestamp = scene.currentTime()
            application.playNextTrack()
            // Elapsed seconds since construction: nanoseconds / 1,000,000 = milliseconds, then /
            // 1000. For example, 2,500,000,000 ns gives 2.5.
            application.logger.debug(((System.nanoTime() - application.startTime) / 1000000L / 1000.0F).toString())
            application.gameManager.preloadTimeout = 10000000000L
        }
    }
}
