package app.render

import android.content.Context
import app.spawn.spawnModel
import kotlin.random.Random
import kotlinx.coroutines.delay

class DelayedSpawn(private val slot: Int, private val target: Model3D, private val context: Context,
    private val count: Int
) {
    suspend fun spawn() {
        // Waits a random 100–599 ms, then spawns with one fewer remaining.
        delay(Random.nextInt(500) + 100.toLong())
        spawnModel(slot, target, context, count-1)
    }
}
