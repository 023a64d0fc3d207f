package app.render

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper

class BackButton(val menuScene: MenuScene2) : WeightedItem(menuScene, menuScene.scene.view, SharedHelper.createTextTexture(menuScene.scene.view.textures, menuScene.scene.view.app.getString(R.string.back_in_settings), 0, 62))
{
    /**
     * Any tap delegates navigation to app.goBack().
     */
    override fun onInit()
    {
        val MIA = menuScene.scene
        MIA.app.logger()
        MIA.app.goBack()
    }
}
