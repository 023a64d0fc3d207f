/*
 * The constant names are saved as the controlType setting.
 */
package app.render

/** How touches steer the girl: swipes move one lane or level, taptap taps a side, gravity tilts. */
enum class ControlType {
    swipes, taptap, gravity
}
