/*
 * New phases belong after Pause, so that PreScene and PostScene keep ordinals 3 and 4.
 */
package app.render

/**
 * Phase of the level being played. PreScene is the win and PostScene the game over: the scene
 * renderer counts time for ordinals 3 and 4, so these two must stay at 3 and 4.
 */
enum class GamePhase {
    New, Live, Progress, PreScene, PostScene, Pause
}
