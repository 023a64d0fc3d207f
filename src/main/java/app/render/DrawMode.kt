package app.render

/** Keys of RenderNode extras. */
enum class DrawMode { ExtraTextures, Program }
