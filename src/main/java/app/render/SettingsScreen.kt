/*
 * The settings screen builds all its widgets once in the constructor: a title texture, four
 * PanelStates, a volume control and a music slider, then a MenuPanel with one TextButton and one
 * ControlSlot per entry of the application's settings map. onShown logs that the settings were
 * entered, and back returns to the menu.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper

import java.util.ArrayList

/**
 * Меню "Настройки"
 */
class SettingsScreen(mainScene: MainScene) : Screen(mainScene)
{
    val items = ArrayList<Panel>()
    val sliders = ArrayList<MusicSlider>()
    val titleTexture: GlTexture
    val primaryPanel: PanelState
    val secondaryPanel: PanelState
    val volumeControl: VolumeControl
    val musicSlider: MusicSlider
    var menuPanel: MenuPanel? = null

    init
    {
        titleTexture = SharedHelper.createTextureFromArgs(mainScene.host.textures, R.drawable.titul, 0, 0, 0, 0, 62)
        // Panels are constructed in the order 1, 3, 2, 0; only 1 and 2 are kept in fields.
        primaryPanel = PanelState(this, 1)
        PanelState(this, 3)
        secondaryPanel = PanelState(this, 2)
        PanelState(this, 0)
        volumeControl = VolumeControl(this)
        musicSlider = MusicSlider(this)
        // Rows follow the map's iteration order.
        val choices = mainScene.app.settings

        if (choices != null)
        {
            // MenuPanel is created on the first entry, so a null or empty choices map leaves
            // menuPanel null. Each entry adds one TextButton and one ControlSlot with the same
            // value, keeping both lists in step.
            for ((key, value) in choices)
            {
                if (menuPanel == null) {
                    menuPanel = MenuPanel(this)
                }

                val panel = menuPanel
                if (panel != null) {
                    // TextButton takes its index from textButtons.size while it is built, before
                    // this add, so the first entry gets row 0 and the second row 1.
                    panel.textButtons?.add(TextButton(panel, key, value))
                }

                val panel1 = menuPanel
                if (panel1 != null) {
                    panel1.controlButtons?.add(ControlSlot(panel1, value))
                }
            }
        }
    }

    override fun onShown()
    {
        scene.host.app.logger
        Logger.logWithTag("TMP", "nextFragment= Settings")
    }

    override fun onPause()
    {
        if (scene.app.controlScheme != null)
        {
            scene.host.app.logger
        }

        scene.host.app.logger

        if (musicSlider.value != null)
        {
            scene.host.app.logger
        }
    }

    override fun onBack()
    {
        // Back goes to the main menu.
        scene.defaultNode = scene.getMenu()
    }
}
