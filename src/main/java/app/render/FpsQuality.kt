package app.render

/** How often an OffscreenRenderNode redraws: once, every frame, or at a rate growing with the scale. */
enum class FpsQuality { once, always, quality30fps, quality10fps }
