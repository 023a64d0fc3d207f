/*
 * Lists the two projection modes, Ortho and Persp, as enum constants.
 */
package app.render

enum class ProjectionMode { Ortho, Persp }
