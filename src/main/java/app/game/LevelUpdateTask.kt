package app.game

import app.render.RenderNode
import app.render.MainScene

class LevelUpdateTask(val state: PlayLevelState, val context: MainScene, val mode: Int) : () -> Unit
{
    override fun invoke()
    {
        // Mode 0 only copies score. Any other mode refreshes energyCounter and recolours its
        // digits.
        when (mode)
        {
            0 ->

                state.scoreCounter?.value  = context.app.getGame().score

            else ->
            {
                val app = context.app

                val energyCounter = state.energyCounter
                energyCounter?.value = app.getGame().helper.energy.toInt()
                // Red falls as the value rises and green rises with it. Value 0 gives
                // red 1, green 0; a value equal to maxEnergy gives red 0, green 1.
                val red: Float = (1.0f -
                        energyCounter!!.value.toFloat() / app.getGame().maxEnergy)

                val green = 1.0f - red

                for (view in energyCounter.children)
                {
                    val colorSprite = view as RenderNode

                    var color = colorSprite.color

                    color[0] = red

                    color[1] = green
                    color[2] = 0.0f
                }
            }
        }


    }

}
