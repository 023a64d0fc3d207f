package app.render

import asd.kids_games.abstract_game.princess_wings.R

/** Button whose owner type is picked by [kind]: 0 a [ScrollScene], 1 a [Cell], any other a [MenuPanel]. */
class ButtonWidget : Widget {
    val kind: Int
    val owner: Any

    public override fun onClick() {
        when (kind) {
            0 -> {
                val scene = owner as ScrollScene
                // Toggles between positions 0 and 1, so the target flips on every click.
                scene.position = (scene.position + 1) % 2
                println("click position=" + scene.position)
            }
        }
    }

    public override fun update() {
        when (kind) {
            0 -> {
                super.update()
                val a = owner as ScrollScene
                val scrollController = a.scrollController
                val host = a.gameHost
                // A pending step advances the level by one but never past maxLevel; e.g. level 4
                // with maxLevel 4 stays 4. Clearing the flag makes it run once per request.
                if (a.stepPending) {
                    val progress = host.game.sdk.levelProgress()
                    val next = host.game.sdk.levelProgress().level + 1
                    progress.level = minOf(progress.maxLevel, next)
                    scrollController.invalidate()
                    a.itemNode.refresh()
                    a.stepPending = false
                }

                // Moves scrollPosition toward position by 0.1 per update and snaps once within
                // 0.1, so going from 0 to 1 takes about ten updates and never overshoots.
                if (Math.abs(a.scrollPosition - a.position) < 0.1f)
                    a.scrollPosition = a.position.toFloat()
                else
                if (a.position > a.scrollPosition)
                    a.scrollPosition += 0.1f
                else
                a.scrollPosition -= 0.1f

                // The invalidate and refresh run only when the offset really moved.
                if (a.offset != a.scrollPosition) {
                    a.offset = a.scrollPosition
                    scrollController.invalidate()
                    a.itemNode.refresh()
                }
            }
            1 -> {
                val cell = owner as Cell
                // Only the focused cell's button runs the base update.
                if (cell.scene.focused == cell) {
                    super.update()
                }
            }
            else -> super.update()
        }
    }

    constructor(cell: Cell): super(cell.scene, cell.scene.game.appContext) {
        kind = 1
        owner = cell
        addTexture(cell.scene.game.appContext.textures.image(2131099807), true)
    }

    public override fun layout() {
        when (kind) {
            0 -> {
                val v = owner as ScrollScene
                // Wider than tall counts as landscape.
                if (v.gameHost.game.appContext.aspectRatio() > 1f) {
                    width = 0.2f
                    height = v.gameHost.game.landscapeUnit * 0.7f
                    TY = 0.5f
                    TX = v.offset * v.scrollController.frame.step + height / 2f
                } else
                {
                    TY = 0.5f
                    val unit = v.gameHost.game.portraitUnit
                    // In portrait each offset step moves the button two units; e.g. unit 0.5 and
                    // offset 1 give TX 1.25.
                    TX = 2f * unit * v.offset + unit / 2f
                    width = 0.4f
                    height = unit
                }
            }
            1 -> {
                val v = owner as Cell
                val background = v.background
                val entry = v.entry
                // anchor[0] places the button along TY and anchor[1] along TX, as fractions of the
                // background; a missing entry or anchor gives 0, the background's edge.
                TY = background.TY - background.width / 2f + background.width * (entry?.anchor?.get(0) ?: 0f)
                TX = background.TX - background.height / 2f + background.height * (entry?.anchor?.get(1) ?: 0f)
                width = background.width * 0.15f
                height = background.height * 0.15f
            }
            else -> {
                val v0 = owner as MenuPanel
                width = v0.scene.panel.width * 0.3f
                TY = 0.5f - v0.scene.panel.width * 0.25f
                height = v0.height
                TX = v0.TX
            }
        }
        // Base layout runs only after the size and position above are set.
        super.layout()
    }

    constructor(owner: ScrollScene, context: AppContext): super(owner.gameHost, context) {
        this.kind = 0
        this.owner = owner
        prepare()
        val host = owner.gameHost
        addTexture(context.textures.text(host.game.appContext.context.getString(R.string.next), host.game.appContext.textSize * 2), true)
        (sprites.last() as ColorSprite).alpha = 0.8f
    }

    constructor(d: MenuPanel): super(d.scene, d.scene.game.appContext)
    {
        this.kind = 2
        owner = d
        val context = d.scene.game.appContext
        addTexture(context.textures.text(context.context.getString(R.string.back)), true)
    }
}
