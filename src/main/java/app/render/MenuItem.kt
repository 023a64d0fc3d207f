/*
 * One class plays several roles in an exit dialog, chosen by type. Types 0 and 1 are buttons, 2
 * and 3 are text labels, and 4 is a tappable frame that opens a store page for the promoted app.
 * Type 5, and in redraw any value outside 0..4, shows the promo bitmap. init builds the sprites
 * for each type and puts tappable items into screen.touchTargets. redraw lays each item out from
 * renderer.aspect and screen.panel, and onTap acts for types 0, 1 and 4. Most layouts are skipped
 * or collapse while screen.panel has no children.
 */
package app.render

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import asd.kids_games.abstract_game.princess_wings.R
import functions.ProcessorFunction
import app.anim.Animation
import app.appset.SharedHelper

class MenuItem(val screen: ExitScreen, val type: Int) : Widget(screen, screen.scene.host)
{
    init
    {
        // Type 0, and any value outside 1..5, becomes a tappable button labelled with the otmena
        // string. Type 5 adds nothing here and gets its texture lazily in redraw.
        if (type !in 1..5)
        {
            // Only items added to touchTargets receive onTap. These are types 0, 1, 4 and
            // out-of-range values.
            screen.touchTargets.add(this)
            // The base button sprite carries the overlay texture as an extra. The frame and then
            // the text are added after it, so the label is always the last child.
            addTexture(renderer.buttonTexture)
            (children[0] as WidgetSprite).putExtra(arrayOf(renderer.buttonOverlayTexture))
            addTexture(renderer.buttonFrameTexture)
            // The label, which is the last child, is scaled to 0.7 here; type 1 uses 0.8.
            addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.otmena), renderer.fontSize * 2, 60), true)
            (children.last() as ColorSprite).scale = 0.7f
        }
        else if (type == 1)
        {
            screen.touchTargets.add(this)
            addTexture(renderer.buttonTexture)
            (children[0] as WidgetSprite).putExtra(arrayOf(renderer.buttonOverlayTexture))
            addTexture(renderer.buttonFrameTexture)
            addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.exit), renderer.fontSize * 2, 60), true)
            (children.last() as ColorSprite).scale = 0.8f

            // Green at 0.7 alpha. The same array object is given to both the sprite and Animation,
            // so any change the animation writes into it shows on children[0].
            val color = floatArrayOf(0.0f, 1.0f, 0.0f, 0.7f)
            children[0].color = color
            animation = Animation(1, this, color)
        }
        else if (type == 2)
        {
            // Type 2 is a plain label with no touch target.
            addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.want_to_leave), 0, 58), true)
        }
        else if (type == 3)
        {
            addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.genaric_error), 0, 62), true)
            // Type 3 is an error label driven by ProcessorFunction rather than Animation.
            animation = ProcessorFunction(1)
        }
        else if (type == 4)
        {
            // Type 4 is the frame around the promo image, and it is tappable.
            addTexture(renderer.ramka0)
            screen.touchTargets.add(this)
        }
    }

    private fun noOpFirst() {
    }

    private fun noOpSecond() {
    }

    private fun noOpThird() {
    }

    /**
     * Types other than 0, 1 and 4 do nothing on tap.
     */
    override fun onTap()
    {
        if (type == 1) {
            // Type 1 only returns the main scene to its menu.
            screen.scene.defaultNode = screen.scene.getMenu()
        }
        else if (type == 0)
        {
            // Type 0 switches to the menu first. It then finishes the activity, but only if one is
            // attached.
            val MIA = screen.scene
            MIA.defaultNode = MIA.getMenu()

            run {
                val a = MIA.app.activity
                if (a != null)
                {
                    MIA.app.logger
                    AdLog.log("MainActivity closeApp()")
                    a.finish()
                }
            }
        }
        else if (type == 4)
        {
            // With an empty panel the promo is not shown, so the frame ignores taps.
            if (screen.panel.children.isEmpty()) {
                return
            }
            val mainScene = screen.scene
            // защита от повторного нажатия
            if (System.currentTimeMillis() - screen.timestamp < 2000L) {
                return
            }
            try
            {
                // The timestamp is set before the launch attempt, so even a failed launch blocks
                // further taps for 2000 ms.
                screen.timestamp = System.currentTimeMillis()
                val app = mainScene.host.app
                app.logger()
                // Without a promoted package id the tap does nothing.
                val appToPromote = mainScene.app.adManager()?.promo?.appToPromote as String?
                if (appToPromote != null)
                {
                    // Resolves the market URI to every activity that can view it, then looks for
                    // the one belonging to the store package named below.
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$appToPromote"))
                    val list = app.packageManager.queryIntentActivities(intent, 0)
                    for (info in list)
                    {
                        if (info.activityInfo.applicationInfo.packageName == "com.android.vending")
                        {
                            val activityInfo = info.activityInfo
                            val name = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                            intent.addFlags(268435456)
                            intent.addFlags(2097152)
                            intent.addFlags(67108864)
                            // Setting the component sends the intent straight to that activity
                            // instead of letting the system choose a handler.
                            intent.component = name
                            app.startActivity(intent)
                            return
                        }
                    }
                    // Google Play не установлен, открываем страницу в браузере
                    app.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=$appToPromote")).addFlags(268435456))
                }
            }
            catch (e: Throwable)
            {
                // Any failure is logged rather than thrown. This includes startActivity finding no
                // activity for the web fallback.
                Logger.logError(e)
            }
        }
    }

    override fun registerSprites()
    {
        // Labels (types 2 and 3) are drawn only while the panel has children. They register the
        // panel's sprites before their own.
        when (type)
        {
            2, 3 ->
            {
                if (!screen.panel.children.isEmpty())
                {
                    screen.panel.registerSprites()
                    super.registerSprites()
                }
            }
            else -> super.registerSprites()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun redraw()
    {
        when (type)
        {
            // In landscape (aspect > 1) both buttons are 0.2 wide: type 0 gets x 0.4 and type 1
            // gets x 0.6, mirrored around 0.5. Portrait uses x 0.25 and 0.75 with width 0.5.
            0 ->
            {
                if (renderer.aspect > 1.0f)
                {
                    width = 0.2f
                    height = 0.2f
                    x = 0.5f - 0.2f / 2
                    y = 0.85f
                }
                else
                {
                    width = 0.5f
                    height = 0.1f
                    x = 0.5f - 0.5f / 2
                    y = 0.7f
                }
                // With no panel content the buttons move to y 0.5.
                if (screen.panel.children.isEmpty())
                {
                    y = 0.5f
                }
                super.redraw()
            }
            1 ->
            {
                if (renderer.aspect > 1.0f)
                {
                    width = 0.2f
                    height = 0.2f
                    x = 0.2f / 2 + 0.5f
                    y = 0.85f
                }
                else
                {
                    width = 0.5f
                    height = 0.1f
                    x = 0.5f / 2 + 0.5f
                    y = 0.7f
                }
                if (screen.panel.children.isEmpty())
                {
                    y = 0.5f
                }
                super.redraw()
            }
            2 ->
            {
                if (!screen.panel.children.isEmpty())
                {
                    // Places the label relative to the panel. For example, a panel at x 0.5, y 0.5
                    // sized 0.6 by 0.5 gives x 0.32, y 0.7 and a size of 0.12 by 0.1.
                    val panel = screen.panel
                    val panelWidth = panel.width
                    x = panel.x - 0.3f * panelWidth
                    val panelHeight = panel.height
                    y = 0.4f * panelHeight + panel.y
                    width = panelWidth * 0.2f
                    height = panelHeight * 0.2f
                    super.redraw()
                }
            }
            3 ->
            {
                if (!screen.panel.children.isEmpty())
                {
                    if (renderer.aspect > 1.0f)
                    {
                        x = 0.5f
                        y = 0.2f
                        width = 0.25f
                        height = 0.1f
                    }
                    else
                    {
                        x = 0.5f
                        y = 0.3f
                        width = 0.4f
                        height = 0.05f
                    }
                    super.redraw()
                }
            }
            4 ->
            {
                if (!screen.panel.children.isEmpty())
                {
                    val panel = screen.panel
                    width = panel.width * 1.2f
                    val header = screen.backAction
                    // top is backAction's y minus half its height. The frame spans from top to
                    // panel.y + 0.6 × panel.height, with y at the midpoint. Example: header y 0.2
                    // and height 0.1 with panel y 0.5 and height 0.4 give top 0.15, height 0.59
                    // and y 0.445.
                    val top = header.y - header.height * 0.5f
                    height = panel.height * 0.6f + panel.y - top
                    x = 0.5f
                    y = height / 2.0f + top
                    super.redraw()
                }
            }
            else ->
            {
                // Type 5 and any value outside 0..4 show the promo image. This happens only when
                // an ad manager, a promo, its package id and its bitmap all exist.
                val mainScene = screen.scene
                val adManager: AdManager? = mainScene.app.adManager
                if (adManager != null)
                {
                    val promo = adManager.promo
                    if (promo != null)
                    {
                        val owner = promo.manager as AdManager?
                        if (promo.appToPromote as String? != null && promo.image as Bitmap? != null)
                        {
                            // The bitmap becomes a texture only once. After the first child is
                            // added, later redraws skip this block.
                            if (children.isEmpty())
                            {
                                val image = mainScene.app.adManager()?.promo?.image as Bitmap?
                                if (image != null)
                                {
                                    val renderView = renderer
                                    // The texture is stored in the texture pool under its
                                    // toString() key. It is then added as a child, and the screen
                                    // is refreshed with update().
                                    val texture = BitmapTexture(renderView.textures, image)
                                    (renderView.textures.pool as HashMap<String, Any>).put(texture.toString(), texture)
                                    addTexture(texture, true)
                                    screen.update()
                                }
                            }
                            if (renderer.aspect > 1.0f)
                            {
                                x = 0.5f
                                y = 0.5f
                                width = 0.3f
                                height = 0.4f
                            }
                            else
                            {
                                x = 0.5f
                                y = 0.47f
                                width = 0.5f
                                height = 0.25f
                            }
                            super.redraw()
                        }
                        else
                        {
                            // If the package id or the image is missing, nothing is drawn and both
                            // values are logged under AD_Control.
                            owner!!.app.logger()
                            Logger.logWithTag("AD_Control", "appToPromoute=" + promo.appToPromote + "   image=" + promo.image)
                        }
                    }
                }
            }
        }
    }
}
