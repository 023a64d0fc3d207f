/*
 * Populates the settings screen by building its privacy-policy item and back button, each given
 * the screen from the game manager's root; the constructors are called only for what they do when
 * built.
 */
package app.game

import app.render.BackButton
import app.render.PrivacyPolicyItem
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

class SettingsScreenSetup(private val gameApplication: GameApplicationSDK16) {

    /**
     * The settings object is read twice and passed to each constructor. The created items are not
     * kept here.
     */
    fun load() {
        val settings = gameApplication.gameManager.root.settingsScreen
        PrivacyPolicyItem(settings)
        val settings1 = gameApplication.gameManager.root.settingsScreen
        BackButton(settings1)
    }
}
