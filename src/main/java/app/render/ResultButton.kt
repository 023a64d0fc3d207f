/*
 * Lays out the two buttons of ResultsScreen from the screen's frame, then defers to
 * SelectableItem's redraw. Variant 0 (the exit item) only has its height collapsed. Other variants
 * get their x and width on every pass, split by rig.showAd.
 */
package app.render

/**
 * Sizes and places this item's sprites from the frame sprite before the base redraw draws them, so
 * the frame must have laid out its sprites first.
 */
class ResultButton(private val rig: ResultsScreen, renderer: GameRenderer, private val variant: Int) :
    SelectableItem(rig, renderer) {
    /**
     * For variants other than 0, this overwrites the x and width set when the item was built on
     * every redraw, so only its y and height last.
     */
    override fun redraw() {

        when (variant){
            0->{
                // Collapses the height to 0 without showAd; with showAd the height set
                // elsewhere is kept.
                if (!rig.showAd) {
                    normalSprite!!.sizeY = 0f
                    selectedSprite!!.sizeY = 0f
                }

                super.redraw()
            }
            else->{
                // With showAd: 30% of the frame width, ending at the frame's left edge. Frame x=100,
                // width 200 gives x=40, width 60.
                if(rig.showAd){
                    normalSprite!!.x = rig.frame.normalSprite!!.x-rig.frame.normalSprite!!.sizeX*0.3f
                    selectedSprite!!.x = rig.frame.selectedSprite!!.x-rig.frame.selectedSprite!!.sizeX*0.3f

                    normalSprite!!.sizeX = rig.frame.normalSprite!!.sizeX*0.3f
                    selectedSprite!!.sizeX = rig.frame.selectedSprite!!.sizeX*0.3f
                }else{
                    // Without showAd: starts at the frame's left edge and spans 60% of its width.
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
