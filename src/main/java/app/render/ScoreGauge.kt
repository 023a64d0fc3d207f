/*
 * Score readout of the results screen, a DigitCounter whose position and width are taken from the
 * ResultsScreen's frame and right-panel sprites on every layout.
 */
package app.render

import functions.ActionListener

class ScoreGauge(private val rig: ResultsScreen, renderer: GameRenderer, cb: ActionListener) :
    DigitCounter(rig, renderer,null, 0, cb) {

    override fun registerSprites() {
        // Lays out the counter before its sprites are registered with the renderer.
        redraw()
        super.registerSprites()
    }
    /**
     * Empty, so a reset leaves the gauge as it is.
     */
    override fun reset() {}

    override fun updateMetrics() {
        // Landscape (aspect above 1) follows the selected sprites, otherwise the normal ones. Frame x=100,
        // width 200 gives x=160, width 70.
        if (renderer.aspect > 1f) {

            // Every !! throws until the frame and right panel have the chosen sprite, so layout
            // must wait for them; y comes from the panel, x and width from the frame.
            x = rig.frame.selectedSprite!!.x+rig.frame.selectedSprite!!.sizeX*0.3f
            y = rig.rightPanel.selectedSprite!!.y
            width = rig.frame.selectedSprite!!.sizeX*0.35f
        } else {

            x = rig.frame.normalSprite!!.x+rig.frame.normalSprite!!.sizeX*0.3f
            y = rig.rightPanel.normalSprite!!.y
            width = rig.frame.normalSprite!!.sizeX*0.35f
        }

    }
}
