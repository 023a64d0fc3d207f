/*
 * Declares alternative names for three classes; each name refers to the same type.
 */
package app.game

// Other names the code gives these classes.
typealias GameState = game.WorldRenderer
typealias Level = LevelMap
typealias Cell = Slot
