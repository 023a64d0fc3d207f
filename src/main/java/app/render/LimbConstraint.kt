package app.render

/**
 * Sizes and places this item's sprites from the frame sprite before the base redraw draws them, so
 * the frame must have laid out its sprites first.
 */
class LimbConstraint(private val rig: MenuScene, renderer: GameRenderer, private val variant: Int) :
    SelectableItem(rig, renderer) {
    override fun redraw() {

        when (variant){
            0->{
                // Collapses the height to 0 when not inverted; when inverted the height set
                // elsewhere is kept.
                if (!rig.inverted) {
                    normalSprite!!.sizeY = 0f
                    selectedSprite!!.sizeY = 0f
                }

                super.redraw()
            }
            else->{
                // Inverted: 30% of the frame width, ending at the frame's left edge. Frame x=100,
                // width 200 gives x=40, width 60.
                if(rig.inverted){
                    normalSprite!!.x = rig.frame.normalSprite!!.x-rig.frame.normalSprite!!.sizeX*0.3f
                    selectedSprite!!.x = rig.frame.selectedSprite!!.x-rig.frame.selectedSprite!!.sizeX*0.3f

                    normalSprite!!.sizeX = rig.frame.normalSprite!!.sizeX*0.3f
                    selectedSprite!!.sizeX = rig.frame.selectedSprite!!.sizeX*0.3f
                }else{
                    // Not inverted: starts at the frame's left edge and spans 60% of its width.
                    normalSprite!!.x = (rig.frame.normalSprite!!.x)
                    selectedSprite!!.x = rig.frame.selectedSprite!!.x

                    normalSprite!!.sizeX = rig.frame.normalSprite!!.sizeX*0.6f
                    selectedSprite!!.sizeX = rig.frame.selectedSprite!!.sizeX*0.6f
                }
                super.redraw()
            }
        }

    }
}
