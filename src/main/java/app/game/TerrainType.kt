/*
 * Declares the enums for track rows, row decorations, pickup effects and the girl's action, plus
 * alternative names for the first two.
 */
package app.game

/** Kind of a track row; the generator picks uniformly among exactly these three. */
enum class TerrainType { ROAD, WATER, CAVE }
typealias TileKind = TerrainType

/** Decoration placed on a row: rock arch at a cave start, flowers on road, lilies and reeds on water, torches in caves. */
enum class DecorType { SKALA, FLOWER, FLOWER6, KUVSHINKA, KAMUSH, FAKEL }
typealias ItemKind = DecorType

/** What a pickup does: a coin adds to the score, a crusher takes half the energy, a fly refills it. */
enum class PickupType { Coin, Crush, Fly }

/** The girl's action: standing before the start, running on ground, flying. */
enum class PlayerState { Stay, Run, Fly }
