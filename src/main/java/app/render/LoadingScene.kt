/*
 * A screen shown while the app starts. On each tick after the app reports loaded, it makes the
 * menu the default node for a new game, or the pause screen otherwise, and clears rootNode.
 */
package app.render

class LoadingScene(scene3D: MainScene) : Screen(scene3D) {
    lateinit var progressView: ProgressLabel
    var loaded = false

    override fun onPause() {
        // Releases the background texture that ProgressLabel adds first. progressView must have
        // been assigned before a pause.
        progressView.children[0].texture?.release()
    }

    override fun update() {
        super.update()
        loaded = true
    }

    override fun onShown() {
        scene3D.app.logger.log("Loading")
    }

    override fun tick() {
        super.tick()
        // update sets loaded, so this runs only on the first tick.
        if (!loaded) update()
        scene3D.let {
            val sdk = it.app
            if (sdk.loaded) {
                if (sdk.getGame().phase == GamePhase.New) {
                    val menu = it.getMenu()
                    it.defaultNode = menu
                } else {
                    it.defaultNode = it.pauseScreen
                }
                it.rootNode = null
            }
        }
    }
}
