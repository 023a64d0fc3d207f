package app.render

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper

import java.util.ArrayList

/**
 * Меню "Настройки"
 */
class MenuScene2(mainScene: MainScene) : Screen(mainScene)
{
    val items = ArrayList<Any>()
    val titleTexture: GlTexture
    val primaryPanel: PanelState
    val secondaryPanel: PanelState
    val volumeControl: VolumeControl
    val scoreCounter: ScoreCounter
    var menuPanel: MenuPanel? = null

    init
    {
        titleTexture = SharedHelper.cacheTexture(mainScene.view.textures, R.drawable.titul, 0, 0, 0, 0, 62)
        // Panels are constructed in the order 1, 3, 2, 0; only 1 and 2 are kept in fields.
        primaryPanel = PanelState(this, 1)
        PanelState(this, 3)
        secondaryPanel = PanelState(this, 2)
        PanelState(this, 0)
        volumeControl = VolumeControl(this)
        scoreCounter = ScoreCounter(this)
        val hashMap = mainScene.app.choices

        if (hashMap != null)
        {
            // MenuPanel is created on the first entry, so a null or empty choices map leaves
            // menuPanel null. Each entry adds one TextButton and one ControlSlot with the same
            // value, keeping both lists in step.
            for ((key, value) in hashMap)
            {
                if (menuPanel == null) {
                    menuPanel = MenuPanel(this)
                }

                val panel = menuPanel
                if (panel != null) {
                    panel.textButtons?.add(TextButton(panel, key, value))
                }

                val panel1 = menuPanel
                if (panel1 != null) {
                    panel1.controlButtons?.add(ControlSlot(panel1, value))
                }
            }
        }
    }

    override fun onExit()
    {
        scene.view.app.logger()
        AdLog.debug("TMP", "nextFragment= Settings")
    }

    override fun onPause()
    {
        if (scene.app.currentChoice != null)
        {
            scene.view.app.logger()
        }

        scene.view.app.logger()

        if (scene.view.app.sensor != null && scoreCounter.value != null)
        {
            scene.view.app.logger()
        }
    }

    override fun onEnter()
    {
        // Entering this screen sets menuScene to the main menu straight away.
        val MIA = scene
        MIA.menuScene = MIA.mainMenu()
    }
}
