package app.game

import app.render.RenderNode
import app.render.MainScene

class LevelUpdateTask(val state: PlayLevelState, val context: MainScene, val mode: Int) : () -> Unit
{
    override fun invoke()
    {
        // Mode 0 only copies score. Any other mode refreshes counterB and recolours its
        // digits.
        when (mode)
        {
            0 ->

                state.counterA?.value  = context.app.getGame().score

            else ->
            {
                val app = context.app

                val counterB = state.counterB
                counterB?.value = app.getGame().helper.energy.toInt()
                // Red falls as the value rises and green (grayScale) rises with it. Value 0 gives
                // red 1, green 0; a value equal to maxEnergy gives red 0, green 1.
                val f: Float = (1.0f -
                        counterB!!.value.toFloat() / app.getGame().maxEnergy)

                val grayScale = 1.0f - f

                for (view in counterB.children)
                {
                    val colorSprite = view as RenderNode

                    var c = colorSprite.color

                    c[0] = f

                    c[1] = grayScale
                    c[2] = 0.0f
                }
            }
        }


    }

}
