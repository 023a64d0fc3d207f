package app.render

// Other names the code gives these classes.
typealias ColorSprite = TextureSprite2
typealias AppContext = GameRenderer
typealias ExecutorHolder = AsyncRunner
typealias RenderPass = ShaderProgram2
