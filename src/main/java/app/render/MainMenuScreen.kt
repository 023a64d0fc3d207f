/*
 * Routes touches itself on top of Screen's own handling. A down press goes to every fling or drag
 * target under the finger. A tap checks the name field, each wheel number and at most one keyboard
 * key. A drag goes to every target and listener wherever it happens. update advances the wheel's
 * items after the base update.
 */
package app.render

import android.graphics.PointF

/**
 * The main menu: the start button, the two toolbar buttons, the level wheel ([levelWheel]) and the
 * online leaderboard panel with the name entry ([leaderboard]). Taps go to the widgets under
 * the finger (the wheel's numbers, the name field and the keyboard's keys too); drags go to the wheel's strip
 * ([flingTargets], [dragTargets]) and to the leaderboard pages ([listeners]). Becoming current
 * asks the servers for the leaderboard, which NetworkLoader puts into [fragments].
 */
class MainMenuScreen(scene: MainScene) : Screen(scene) {
    /**
     * update and levelMenu throw if the wheel has not been assigned first.
     */
    lateinit var levelWheel: LevelWheel
    var sceneTransition: ToolbarButton? = null
    @JvmField
    @Volatile
    var fragments: ArrayList<PriorityEntry>? = null
    @JvmField
    val listeners: MutableList<TouchCallback> = ArrayList()
    @JvmField
    val flingTargets: MutableList<TouchCallback> = ArrayList()
    @JvmField
    val dragTargets: MutableList<TouchCallback> = ArrayList()
    /** The screen's widgets (what it draws): the wheel takes its numbers out of it. */
    @JvmField
    val widgets: MutableList<Widget> = children
    /** The wheel's numbers, which a tap can select. */
    @JvmField
    val wheels: MutableList<Widget> = ArrayList()
    val landscapeUnit: Float
        get() = scene.marginSmall
    val portraitUnit: Float
        get() = scene.marginMedium
    /**
     * Initialised after the fields above, so they already exist while LeaderboardPanel's
     * constructor runs.
     */
    val leaderboard = LeaderboardPanel(this)

    /** The wheel (FadeOutScene moves it to the level it selects). */
    val levelMenu: LevelWheel?
        get() = levelWheel

    override fun onShown() {
        scene.app.logger.logWithTag("TMP", "nextFragment= MainMenu")
        try {
            // Constructing the loader starts the request; if that throws, the error is logged and
            // the menu still shows.
            NetworkLoader(scene.app.resourceLoader, 1)
        } catch (t: Throwable) {
            scene.app.logger.logError(t)
        }
    }

    override fun update() {
        super.update()
        levelWheel.scrollController.updateItems()
    }

    override fun handleDown(x: Float, y: Float) {
        super.handleDown(x, y)
        // distinct makes a target that is in both lists receive the press only once.
        for (target in (flingTargets + dragTargets).distinct()) {
            if (target is Widget && target.contains(x, y)) {
                press(target)
            }
        }
    }

    /** Back on the main menu shows the exit screen; a second back there within a second quits. */
    override fun onBack() {
        scene.defaultNode = scene.exitScreen
    }

    override fun handleTouch(x: Float, y: Float) {
        super.handleTouch(x, y)
        val field = leaderboard.inputField
        if (field.contains(x, y)) {
            field.onTap()
        }
        // Iterating over a copy means a tap that changes wheels does not break the loop; several
        // overlapping numbers can all receive the same tap.
        for (wheel in wheels.toList()) {
            if (wheel.contains(x, y)) {
                wheel.onTap()
            }
        }
        // Unlike the wheel numbers, only the first key that contains the point is tapped.
        for (key in leaderboard.layout.rows.flatten()) {
            if (key.contains(x, y)) {
                key.onTap()
                break
            }
        }
    }

    override fun handleDrag(dx: Float, dy: Float, point: PointF, dt: Long) {
        // Drags are not hit-tested: every target receives every drag.
        for (target in (flingTargets + dragTargets).distinct()) {
            target.onTouch(dx, dy, point, dt)
        }
        for (listener in listeners.toList()) {
            listener.onTouch(dx, dy, point, dt)
        }
    }
}
