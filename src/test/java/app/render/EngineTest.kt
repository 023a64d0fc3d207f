/*
 * Exercises the engine through the real application: texture caching and decoding, raw mesh
 * parsing, settings persistence, music volume, sound loading, shader building, lights, the camera
 * and the loading jobs. Tests that need a scene call startToMenu in a GameHost. The shader test
 * replaces GLES20 with RecordingGles, so every compile succeeds and every source and uniform name
 * is recorded. After each test, settle lets the app's background work finish.
 */
package app.render

import android.app.Application
import android.opengl.GLES20
import app.appset.SharedHelper
import app.game.MaskedTextureProgram
import app.game.PointSpriteShader
import app.game.SkyInterpolateProgram
import app.game.TextureMixProgram
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import asd.kids_games.abstract_game.princess_wings.GameHost
import asd.kids_games.abstract_game.princess_wings.R
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The engine layer's jobs, through the application's own renderer, caches and stores. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {
    private val app get() = RuntimeEnvironment.getApplication() as GameApplicationSDK16

    @After
    fun settle() { (RuntimeEnvironment.getApplication() as? GameApplicationSDK16)?.let(GameHost::settle) }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 10 ms and fails with IllegalStateException after 10 seconds, for work that
        // finishes on other threads.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(10) }
    }

    @Test
    fun drawableTextureIsCachedOnceAndGetsItsGlIdAfterTheDecode() = GameHost().use { host ->
        host.startToMenu()
        val cache = app.gameManager.textures
        val first = SharedHelper.cacheTexture(cache, R.drawable.coin)
        val users = first.refCount
        val second = cache.cacheTexture(R.drawable.coin)
        assertSame(first, second)
        assertEquals(users + 1, second.refCount)
        // The GL id appears only after the decode has finished off the test thread, hence the
        // wait.
        waitFor { first.getTextureId() != null }
        assertEquals(32 / app.levelIndex, first.width)
        first.release(); second.release()
        assertEquals(users - 1, first.refCount)
        // The cache keeps a texture only while its count is above zero, so this one assertion
        // covers both outcomes.
        assertEquals(first.refCount > 0, cache.textures.containsValue(first))
    }

    @Test
    fun notPowerOfTwoBitmapIsRejected() {
        // sample size 3 (a texture quality of 3) turns a 32x32 drawable into a non-power-of-two bitmap
        assertNull(BitmapDecodeTask(app.gameManager.textures, R.drawable.coin, 3).call())
        // Sample size 2 halves the 32-pixel drawable to 16, a power of two, so this decode
        // succeeds.
        assertEquals(16, BitmapDecodeTask(app.gameManager.textures, R.drawable.coin, 2).call()!!.width)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aResourceThatIsNoImageDecodesToNull() {
        // Decoding on its own thread with a 10-second limit means a decode that hangs fails the
        // test instead of stalling it.
        val decode = Executors.newSingleThreadExecutor().submit(BitmapDecodeTask(app.gameManager.textures, R.raw.plane, 1))
        assertNull(decode.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun meshesAreParsedFromTheRawFormat() {
        val plane = Model3D(app.gameManager, R.raw.plane, 0)
        val buffers = (plane.meshes.single() as VertexBuffers).source
        assertEquals(6, buffers.state)
        // Two triangles of three vertices, each with three floats, give the 18 values read here;
        // together they cover the square from -1 to 1 in x and y at z 0.
        val positions = FloatArray(18).also { buffers.mVertexCoords.get(it) }
        assertArrayEquals(floatArrayOf(-1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f, -1f, -1f, 0f, 1f, 1f, 0f, -1f, 1f, 0f), positions, 0f)
        // the sky's second mesh takes the first one's triangles (a one-entry block) with its own uvs
        val sky = ListWidget(app.gameManager, false, R.raw.sky).items.map { it as Mesh }
        assertEquals(2, sky.size)
        assertArrayEquals(intArrayOf(0, 1, 2, 0, 0, 0, 4, 5, 6, 0, 2, 3, 0, 0, 0, 4, 6, 7), sky[1].indexes)
        assertArrayEquals(floatArrayOf(0.5f, 1f), sky[1].uvs[7], 0f)
    }

    @Test
    fun settingsAreReadBackAfterARestart() {
        app.preferences.saveValue(7, "level_3")
        // The save is not visible at once, so the test waits until the SharedPreferences file
        // named settingsMessage holds the key before reading it back through a fresh
        // SettingsStore.
        waitFor { app.getSharedPreferences("settingsMessage", 0).contains("level_3") }
        val restarted = SettingsStore(app)
        assertEquals(7, restarted.getInt("level_3"))
        // A missing key reads as null through getInteger but as 0 through getInt.
        assertNull(restarted.getInteger("missing"))
        assertEquals(0, restarted.getInt("missing"))
    }

    @Test
    fun musicVolumeIsAppliedAndKept() = GameHost().use { host ->
        host.startToMenu()
        val music = app.musicHolder
        // no saved volume: the first run plays at 0.1, not silently
        assertEquals(0.1f, shadowOf(music.player).leftVolume, 0f)
        music.changeVolume(0.5f)
        assertEquals(0.5f, shadowOf(music.player).leftVolume, 0f)
        // A new MusicPlayer reads the stored volume back, so the change outlasts the player that
        // made it.
        assertEquals(0.5f, MusicPlayer(app).volume, 0f)
    }

    @Test
    fun soundPlayedBeforeItLoadedDoesNothing() {
        val sounds = app.soundManager
        val effect = SoundEffect(sounds, R.raw.launch_stomp)
        // Until the pool reports the sample as loaded, play must not reach SoundPool at all.
        SoundEffect.play(effect, 1f)
        assertFalse(shadowOf(sounds.soundPool).wasResourcePlayed(R.raw.launch_stomp))
        // Marks the sample as loaded, as the pool's load callback would; after that, play goes
        // through at the given volume.
        shadowOf(sounds.soundPool).notifyResourceLoaded(R.raw.launch_stomp, true)
        SoundEffect.play(effect, 1f)
        assertEquals(1f, shadowOf(sounds.soundPool).getResourcePlaybacks(R.raw.launch_stomp).last().leftVolume, 0f)
    }

    @Test
    @Config(shadows = [RecordingGles::class])
    fun shaderProgramsAreBuiltFromTheirOwnSourcesAndFindTheirUniforms() {
        val r = app.gameManager
        val v = Vector3(0f, 1f, 0f)
        val programs = listOf(ShaderProgram(r, 0), ShaderProgram(r, 1), ShaderProgram(r, 2), SkyInterpolateProgram(r),
            VertexLightShader(r, v), ColorMesh(r, v), PointSpriteProgram(r), MaskedTextureProgram(r), TextureMixProgram(r),
            PointSpriteShader(r), AmbilightShader(r, v, FloatArray(2)))
        for (p in programs) {
            // Cleared for each program so the uniform check counts only the names this program
            // looked up.
            RecordingGles.uniforms.clear()
            val ids = p.programHandles
            assertNotNull(p.label, ids)
            // Handles 1 and 2 are the vertex and fragment shaders, and each recorded source must
            // contain its stage's required output variable.
            assertTrue(p.label, RecordingGles.sources[ids!![1]]!!.contains("gl_Position"))
            assertTrue(p.label, RecordingGles.sources[ids[2]]!!.contains("gl_FragColor"))
            assertTrue(p.label, RecordingGles.uniforms.isNotEmpty())
            // glGetUniformLocation here returns the running count of lookups, so every location is
            // at least 1, and this check fails only if u_VPM was never looked up.
            if (p is ViewProjectionProgram) assertTrue(p.label, "u_VPM" in RecordingGles.uniforms && p.vpmLocation > 0)
        }
    }

    @Test
    fun aRemovedLightIsNotCollectedAgain() {
        val lights = app.gameManager.state!!.lightMap!!
        lights.radius = 3
        lights.entries.put(100005, FloatArray(8))
        // An entry that was put and then removed must not come back through getSortedModels.
        lights.remove(100005)
        assertTrue(lights.getSortedModels(100006).isEmpty())
    }

    @Test
    fun cameraMatrixChangesWhenTheEyeMoves() {
        val camera = app.gameManager.state!!.viewProjection
        // Cloned so the snapshot stays as it was even if matrix() reuses its array.
        val before = camera.matrix().clone()
        camera.camera.eye.set(0f, -5f, 2f)
        assertFalse(before.contentEquals(camera.matrix()))
    }

    @Test
    @Config(application = Application::class)
    fun loadingJobsAreListedAndCountAsFinishedOnceRun() {
        val release = CountDownLatch(1)
        var thread: Thread? = null
        // A snapshot of the jobs already listed, so the difference below is exactly what this
        // launch added.
        val before = AsyncRunner.jobs.toList()
        AsyncRunner.launch { thread = Thread.currentThread(); release.await() }
        val added = AsyncRunner.jobs - before
        // The job is still blocked on the latch at this point, so it must be listed but not yet
        // complete.
        assertTrue(added.any { !it.isCompleted })
        release.countDown()
        runBlocking { added.joinAll() }
        assertTrue(added.all { it.isCompleted })
        assertTrue(thread !== Thread.currentThread())
    }
}

/** GLES20 as Robolectric's, recording shader sources and the uniform names looked up. */
@Implements(GLES20::class)
class RecordingGles {
    companion object {
        val sources = HashMap<Int, String>()
        val uniforms = ArrayList<String>()
        /**
         * Shader and program handles come from this one counter starting at 100, so no two handles
         * collide within a run, and sources can be keyed by handle.
         */
        private var ids = 100

        @JvmStatic @Implementation fun glCreateShader(type: Int) = ++ids
        @JvmStatic @Implementation fun glCreateProgram() = ++ids
        @JvmStatic @Implementation fun glShaderSource(shader: Int, source: String) { sources[shader] = source }
        /**
         * Writing 1 reports a successful compile and link, so program building never takes its
         * failure path.
         */
        @JvmStatic @Implementation fun glGetShaderiv(s: Int, p: Int, out: IntArray, o: Int) { out[o] = 1 }
        @JvmStatic @Implementation fun glGetProgramiv(s: Int, p: Int, out: IntArray, o: Int) { out[o] = 1 }
        @JvmStatic @Implementation fun glGetUniformLocation(program: Int, name: String): Int { uniforms += name; return uniforms.size }
    }
}
