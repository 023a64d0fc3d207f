/*
 * Type aliases give these classes second names; Renderer and AppContext both resolve to
 * GameRenderer, and textureId wraps getTextureId.
 */
package app.render

// Other names the code gives these classes.
typealias ColorSprite = WidgetSprite
typealias AppContext = GameRenderer
typealias ExecutorHolder = AsyncRunner
typealias RenderPass = BaseShaderProgram
typealias AdLog = Logger
typealias Renderer = GameRenderer

/** The texture's GL id on this thread, as a property. */
val GlTexture.textureId: Int? get() = getTextureId()
