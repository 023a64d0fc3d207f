/*
 * recordFrame must be called once for each drawn frame; lastFps stays 0 until the first full
 * second has passed.
 */
package app.render

/**
 * Counts the frames GameRenderer draws; lastFps is the count of the last whole second.
 */
class FrameRateCounter {
    var lastFps = 0
    private var frames = 0
    private var secondStartMs = 0L

    fun recordFrame(renderer: GameRenderer, viewport: ViewportRenderer) {
        val now = System.currentTimeMillis()
        // The first call opens the window, so the first value arrives about a second after it.
        if (secondStartMs == 0L) {
            secondStartMs = now
        }
        frames++
        if (now - secondStartMs >= 1000L) {
            lastFps = frames
            frames = 0
            secondStartMs = now
        }
    }
}
