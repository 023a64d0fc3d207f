/*
 * Panel on the settings screen labelled with the back_in_settings string; a tap calls the app's
 * logger and then goBack.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper

class BackButton(val menuScene: SettingsScreen) : Panel(menuScene, menuScene.scene.host, SharedHelper.createTextTexture(menuScene.scene.host.textures, menuScene.scene.host.app.getString(R.string.back_in_settings), 0, 62))
{
    override fun onTap()
    {
        val MIA = menuScene.scene
        MIA.app.logger()
        MIA.app.goBack()
    }
}
