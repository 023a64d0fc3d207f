/*
 * Builds the dress-up character: fourteen Model3D layers, each made from eleven entries with the
 * same 0.009f argument, plus the textures and picker widgets that edit its look. The constructor
 * runs top to bottom. Field initializers create the layers and two cached textures. Then init
 * turns on back faces for every layer, creates the root RenderNode on layerA, fills the top-icon
 * list, and attaches four ColorChoice pickers and one swatch panel to the dress-up screen. The
 * pickers and swatches receive this class's one-element ID arrays and float color arrays as
 * references, so the model and the widgets share the same array cells.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper
import app.render.ColorChoice
import app.render.ColorItem
import app.render.ColorPickerItem
import app.render.ColorSwatch
import app.render.GlTexture
import app.render.Model3D
import app.render.PaintedTextLabel
import app.render.RenderNode
import app.render.WidgetSprite
import game.WorldRenderer

/**
 * DressUpModel:
 * Character customization for the dress-up mini-game.
 * Holds the layered Model3D meshes, the customization state (colors, item IDs),
 * the pickers that edit them and the dressUpRenderer root node.
 */
class DressUpModel(
    val activity: WorldRenderer
) {
    /**
     * Returns activity itself, not activity.renderer, which is the object the layers and texture
     * caching below are given.
     */
    val renderer: WorldRenderer get() = activity
    var stepProgress = 0f
    var frameIndex = 0
    /**
     * Nullable and starts as null, unlike mode further down, which always starts at
     * PlayerState.Run.
     */
    var state: PlayerState? = null
    var pitch = 0f
    var yaw = 0f
    /**
     * Each ID is a one-element IntArray rather than an Int, so the array handed to a ColorChoice
     * in init is the same object this class holds. Any write through that reference shows up here;
     * all four start at 0.
     */
    val skirtId = intArrayOf(0)
    val topId = intArrayOf(0)
    val hairId = intArrayOf(0)
    val textureId = intArrayOf(0)
    /**
     * Skin and hair start with 1 in all four components.
     */
    val skinColor = floatArrayOf(1f, 1f, 1f, 1f)
    val hairColor = floatArrayOf(1f, 1f, 1f, 1f)
    /**
     * Tint and dress start with 1.2 in the first three components and 1 in the last; dressColor is
     * the array handed to the "DressColor" swatch.
     */
    val tintColor = floatArrayOf(1.2f, 1.2f, 1.2f, 1f)
    val dressColor = floatArrayOf(1.2f, 1.2f, 1.2f, 1f)

    // Layered meshes
    val layerA: Model3D = Model3D(
        activity.renderer,
        buildList {
            // Eleven entries: nine in a running sequence (CodecTables 27–29, then TableLoader 0–5)
            // followed by CodecTables 25 and 26. Every layer list below has this nine-then-two
            // shape, and eleven equals runFrames + flyFrames (6 + 5).
            add(CodecTables(27))
            add(CodecTables(28))
            add(CodecTables(29))
            add(TableLoader(0))
            add(TableLoader(1))
            add(TableLoader(2))
            add(TableLoader(3))
            add(TableLoader(4))
            add(TableLoader(5))
            add(CodecTables(25))
            add(CodecTables(26))
        },
        0.009f
    )

    /**
     * Same shape: CurveTables 11–19, then the two preceding indices 9 and 10 appended last.
     */
    val layerB = Model3D(
        activity.renderer,
        buildList {
            add(CurveTables(11))
            add(CurveTables(12))
            add(CurveTables(13))
            add(CurveTables(14))
            add(CurveTables(15))
            add(CurveTables(16))
            add(CurveTables(17))
            add(CurveTables(18))
            add(CurveTables(19))
            add(CurveTables(9))
            add(CurveTables(10))
        },
        0.009f
    )

    /**
     * TableLoader 8–16, then 6 and 7 at the end.
     */
    val layerC = Model3D(
        activity.renderer,
        buildList {
            add(TableLoader(8))
            add(TableLoader(9))
            add(TableLoader(10))
            add(TableLoader(11))
            add(TableLoader(12))
            add(TableLoader(13))
            add(TableLoader(14))
            add(TableLoader(15))
            add(TableLoader(16))
            add(TableLoader(6))
            add(TableLoader(7))
        },
        0.009f
    )

    /**
     * TableLoader 19–27, then 17 and 18 at the end.
     */
    val layerD = Model3D(
        activity.renderer,
        buildList {
            add(TableLoader(19))
            add(TableLoader(20))
            add(TableLoader(21))
            add(TableLoader(22))
            add(TableLoader(23))
            add(TableLoader(24))
            add(TableLoader(25))
            add(TableLoader(26))
            add(TableLoader(27))
            add(TableLoader(17))
            add(TableLoader(18))
        },
        0.009f
    )

    /**
     * The sequence crosses types: CurveTables 0–8 come first, and TableLoader 28 and 29 fill the
     * last two slots.
     */
    val layerE = Model3D(
        activity.renderer,
        buildList {
            add(CurveTables(0))
            add(CurveTables(1))
            add(CurveTables(2))
            add(CurveTables(3))
            add(CurveTables(4))
            add(CurveTables(5))
            add(CurveTables(6))
            add(CurveTables(7))
            add(CurveTables(8))
            add(TableLoader(28))
            add(TableLoader(29))
        },
        0.009f
    )

    /**
     * AnimationSet 20–28, then 18 and 19 at the end.
     */
    val layerF = Model3D(
        activity.renderer,
        buildList {
            add(AnimationSet(20))
            add(AnimationSet(21))
            add(AnimationSet(22))
            add(AnimationSet(23))
            add(AnimationSet(24))
            add(AnimationSet(25))
            add(AnimationSet(26))
            add(AnimationSet(27))
            add(AnimationSet(28))
            add(AnimationSet(18))
            add(AnimationSet(19))
        },
        0.009f
    )

    /**
     * AnimationSet 9–17, then 7 and 8 at the end.
     */
    val layerG = Model3D(
        activity.renderer,
        buildList {
            add(AnimationSet(9))
            add(AnimationSet(10))
            add(AnimationSet(11))
            add(AnimationSet(12))
            add(AnimationSet(13))
            add(AnimationSet(14))
            add(AnimationSet(15))
            add(AnimationSet(16))
            add(AnimationSet(17))
            add(AnimationSet(7))
            add(AnimationSet(8))
        },
        0.009f
    )

    /**
     * FilterTables 6–14, then 4 and 5 at the end.
     */
    val layerH = Model3D(
        activity.renderer,
        buildList {
            add(FilterTables(6))
            add(FilterTables(7))
            add(FilterTables(8))
            add(FilterTables(9))
            add(FilterTables(10))
            add(FilterTables(11))
            add(FilterTables(12))
            add(FilterTables(13))
            add(FilterTables(14))
            add(FilterTables(4))
            add(FilterTables(5))
        },
        0.009f
    )

    /**
     * FilterTables 17–25, then 15 and 16 at the end.
     */
    val layerI = Model3D(
        activity.renderer,
        buildList {
            add(FilterTables(17))
            add(FilterTables(18))
            add(FilterTables(19))
            add(FilterTables(20))
            add(FilterTables(21))
            add(FilterTables(22))
            add(FilterTables(23))
            add(FilterTables(24))
            add(FilterTables(25))
            add(FilterTables(15))
            add(FilterTables(16))
        },
        0.009f
    )

    val layerJ = Model3D(
        activity.renderer,
        buildList {
            add(FilterTables(28))
            add(FilterTables(29))
            // The nine-entry run here is FilterTables 28–29 followed by AnimationSet 0–6.
            // FilterTables 26 and 27 close the list.
            add(
                AnimationSet(0)
            )
            add(
                AnimationSet(1)
            )
            add(
                AnimationSet(2)
            )
            add(
                AnimationSet(3)
            )
            add(
                AnimationSet(4)
            )
            add(
                AnimationSet(5)
            )
            add(
                AnimationSet(6)
            )
            add(FilterTables(26))
            add(FilterTables(27))
        },
        0.009f
    )

    /**
     * Layers K to N are private. Outside code reaches them only through colorLayers.
     */
    private val layerK = Model3D(
        activity.renderer,
        buildList {
            add(CurveTables(22))
            add(CurveTables(23))
            add(CurveTables(24))
            add(CurveTables(25))
            add(CurveTables(26))
            add(CurveTables(27))
            add(CurveTables(28))
            add(CurveTables(29))
            // LayoutTables(0) is the ninth entry, between CurveTables 29 and the trailing
            // CurveTables 20 and 21.
            add(LayoutTables(0))
            add(CurveTables(20))
            add(CurveTables(21))
        },
        0.009f
    )

    private val layerL = Model3D(
        activity.renderer,
        buildList {
            add(LayoutTables(3))
            add(LayoutTables(4))
            add(LayoutTables(5))
            add(LayoutTables(6))
            add(LayoutTables(7))
            add(LayoutTables(8))
            add(LayoutTables(9))
            add(LayoutTables(10))
            add(LayoutTables(11))
            add(LayoutTables(1))
            add(LayoutTables(2))
        },
        0.009f
    )

    private val layerM = Model3D(
        activity.renderer,
        buildList {
            add(LayoutTables(14))
            add(LayoutTables(15))
            add(LayoutTables(16))
            add(LayoutTables(17))
            add(LayoutTables(18))
            add(LayoutTables(19))
            add(LayoutTables(20))
            add(LayoutTables(21))
            add(LayoutTables(22))
            add(LayoutTables(12))
            add(LayoutTables(13))
        },
        0.009f
    )

    private val layerN = Model3D(
        activity.renderer,
        buildList {
            add(LayoutTables(25))
            add(LayoutTables(26))
            add(LayoutTables(27))
            add(LayoutTables(28))
            add(LayoutTables(29))
            // The run switches from LayoutTables 25–29 to FilterTables 0–3 before the trailing
            // LayoutTables 23 and 24.
            add(FilterTables(0))
            add(FilterTables(1))
            add(FilterTables(2))
            add(FilterTables(3))
            add(LayoutTables(23))
            add(LayoutTables(24))
        },
        0.009f
    )

    /**
     * The order is fixed: index 0 is layerK, 1 is layerL, 2 is layerM and 3 is layerN.
     */
    val colorLayers: Array<Model3D> = arrayOf(layerK, layerL, layerM, layerN)
    /**
     * Passed to the root RenderNode in init. Every cacheTexture call in this class uses the same
     * argument pattern: a drawable, four zeros, then 62.
     */
    val backgroundImage: GlTexture =
        SharedHelper.cacheTexture(
            activity.renderer.textures,
            R.drawable.outfit_avatar,
            0,
            0,
            0,
            0,
            62
        )

    /**
     * Cached with exactly the same arguments as backgroundImage apart from the drawable.
     */
    val frameImage: GlTexture =
        SharedHelper.cacheTexture(
            activity.renderer.textures,
            R.drawable.layer_bg_tr,
            0,
            0,
            0,
            0,
            62
        )

    /**
     * Holds eighteen textures after init. The TextureId picker builds one option per entry, so
     * this list must be filled before that block runs.
     */
    val topIconList = ArrayList<GlTexture>()

    /**
     * Filled with six item icons in init.
     */
    val itemIconList = ArrayList<GlTexture>()

    /**
     * Starts at 1.
     */
    var mirror: Int = 1

    /**
     * action is a second name for this property: reading or writing action reads or writes mode.
     */
    var mode: PlayerState = PlayerState.Run
    var action: PlayerState
        get() = mode
        set(value) { mode = value }

    /**
     * Starts at 1, one past frameIndex's starting 0.
     */
    var nextFrame = 1

    /**
     * Frames of the run cycle; the fly cycle follows them.
     */
    val runFrames = 6

    /**
     * Together with runFrames this gives 11, the entry count of every layer list above.
     */
    val flyFrames = 5

    /**
     * Assigned exactly once, in init. instance returns this same node.
     */
    val dressUpRenderer: RenderNode
    val instance: RenderNode get() = dressUpRenderer

    init {
        // All fourteen layers, including the private K to N, get showBackFaces before the root
        // node is built.
        layerA.showBackFaces = true
        layerB.showBackFaces = true
        layerC.showBackFaces = true
        layerD.showBackFaces = true
        layerE.showBackFaces = true
        layerF.showBackFaces = true
        layerG.showBackFaces = true
        layerH.showBackFaces = true
        layerI.showBackFaces = true
        layerJ.showBackFaces = true
        layerK.showBackFaces = true
        layerL.showBackFaces = true
        layerM.showBackFaces = true
        layerN.showBackFaces = true

        // Root node drawn with an identity-sized (zeroed) 4x4 matrix
        dressUpRenderer = RenderNode(
            layerA,
            0,
            backgroundImage,
            FloatArray(16)
        )

        // Each run block keeps its locals, such as cp and picker1, scoped so the later blocks can
        // reuse the same names.
        run {
            // Eighteen drawables, top1 through top18.
            val topIcons = intArrayOf(
                R.drawable.top1,
                R.drawable.top2, R.drawable.top3, R.drawable.top4,
                R.drawable.top5, R.drawable.top6, R.drawable.top7,
                R.drawable.top8, R.drawable.top9, R.drawable.top10,
                R.drawable.top11, R.drawable.top12, R.drawable.top13,
                R.drawable.top14, R.drawable.top15, R.drawable.top16,
                R.drawable.top17, R.drawable.top18
            )
            // Insertion order is kept, so topIconList[0] holds top1 and topIconList[17] holds
            // top18.
            for (icon in topIcons) {
                topIconList.add(
                    SharedHelper.cacheTexture(
                        activity.renderer.textures,
                        icon,
                        0,
                        0,
                        0,
                        0,
                        62
                    )
                )
            }
        }

        run {
            // Six drawables, item1 through item6, cached in order.
            val itemIcons = intArrayOf(
                R.drawable.item1,
                R.drawable.item2, R.drawable.item3, R.drawable.item4,
                R.drawable.item5, R.drawable.item6
            )
            for (icon in itemIcons) {
                itemIconList.add(
                    SharedHelper.cacheTexture(
                        activity.renderer.textures,
                        icon,
                        0,
                        0,
                        0,
                        0,
                        62
                    )
                )
            }
        }

        run {
            // The ColorChoice gets the topId array and the key "TopId"; each later picker pairs
            // its own ID array with a matching key.
            val cp = ColorChoice(
                topId,
                "TopId",
                activity.myRenderer.root.dressUpScreen
            )
            // All four ColorChoice pickers use the same 0.15 ratio.
            cp.ratio = .15f

            cp.visible = true

            cp.label = activity.renderer.app.getString(R.string.top)

            // The picker's texture is blue_circle, the same drawable as the first option below. It
            // is constructed with cp, like each option.
            val picker1 = ColorPickerItem(
                activity.myRenderer.root.dressUpScreen,
                SharedHelper.cacheTexture(
                    activity.renderer.textures,
                    R.drawable.blue_circle,
                    0,
                    0,
                    0,
                    0,
                    62
                ),
                activity.myRenderer.root.dressUpScreen,
                cp
            )

            // Assumes the last child of the picker is a WidgetSprite. Any other type throws
            // ClassCastException here. The same cast is applied to every option below.
            val sprite = picker1.children.last()
            (sprite as WidgetSprite).scale = .95f

            // Four drawables. The loop below is fixed at 4 iterations, so this array must keep at
            // least four entries or indexing throws.
            val blueCircles = intArrayOf(
                R.drawable.blue_circle,
                R.drawable.whitecircle, R.drawable.green_circle,
                R.drawable.redcircle
            )
            // The value passed to each ColorItem is j * 90 * j, giving 0, 90, 360 and 810 for j =
            // 0 to 3.
            for (j in 0 until 4) {
                val icon = ColorItem(
                    activity.myRenderer.root.dressUpScreen,
                    SharedHelper.cacheTexture(
                        activity.renderer.textures,
                        blueCircles[j],
                        0,
                        0,
                        0,
                        0,
                        62
                    ),
                    j * 90 * j,
                    activity.myRenderer.root.dressUpScreen,
                    cp
                )
                (icon.children.last() as WidgetSprite).scale = .95f
            }
            // Called only after the picker and all four options have been constructed with cp.
            cp.loadSelection()
        }

        run {
            // Same construction as the top picker, bound to skirtId and the key "SkirtId".
            val cp = ColorChoice(
                skirtId,
                "SkirtId",
                activity.myRenderer.root.dressUpScreen
            )
            cp.ratio = .15f

            cp.visible = true

            cp.label = activity.renderer.app.getString(R.string.top)

            // maroonc is also the first entry of skirtColors below.
            val picker1 = ColorPickerItem(
                activity.myRenderer.root.dressUpScreen,
                SharedHelper.cacheTexture(
                    activity.renderer.textures,
                    R.drawable.maroonc,
                    0,
                    0,
                    0,
                    0,
                    62
                ),
                activity.myRenderer.root.dressUpScreen,
                cp
            )

            val sprite = picker1.children.last()
            (sprite as WidgetSprite).scale = .95f

            val skirtColors = intArrayOf(
                R.drawable.maroonc,
                R.drawable.redc, R.drawable.limec, R.drawable.orangec
            )
            // The value passed to each ColorItem is j * 100 * j: 0, 100, 400 and 900.
            for (j in 0 until 4) {
                val icon = ColorItem(
                    activity.myRenderer.root.dressUpScreen,
                    SharedHelper.cacheTexture(
                        activity.renderer.textures,
                        skirtColors[j],
                        0,
                        0,
                        0,
                        0,
                        62
                    ),
                    j * 100 * j,
                    activity.myRenderer.root.dressUpScreen,
                    cp
                )
                (icon.children.last() as WidgetSprite).scale = .95f
            }
            cp.loadSelection()
        }

        run {
            // Bound to hairId and the key "HairId".
            val cp = ColorChoice(
                hairId,
                "HairId",
                activity.myRenderer.root.dressUpScreen
            )
            cp.ratio = .15f

            cp.visible = true

            cp.label = activity.renderer.app.getString(R.string.top)

            val picker1 = ColorPickerItem(
                activity.myRenderer.root.dressUpScreen,
                SharedHelper.cacheTexture(
                    activity.renderer.textures,
                    R.drawable.hair1,
                    0,
                    0,
                    0,
                    0,
                    62
                ),
                activity.myRenderer.root.dressUpScreen,
                cp
            )

            val sprite = picker1.children.last()
            (sprite as WidgetSprite).scale = .95f

            val hairColors = intArrayOf(
                R.drawable.hair1,
                R.drawable.hair2, R.drawable.hair3, R.drawable.hair4
            )
            // The value passed to each ColorItem is j * 50 * j: 0, 50, 200 and 450.
            for (j in 0 until 4) {
                val icon = ColorItem(
                    activity.myRenderer.root.dressUpScreen,
                    SharedHelper.cacheTexture(
                        activity.renderer.textures,
                        hairColors[j],
                        0,
                        0,
                        0,
                        0,
                        62
                    ),
                    j * 50 * j,
                    activity.myRenderer.root.dressUpScreen,
                    cp
                )
                (icon.children.last() as WidgetSprite).scale = .95f
            }
            cp.loadSelection()
        }

        run {
            // Bound to textureId and the key "TextureId". Its options come from topIconList rather
            // than a local drawable array.
            val cp = ColorChoice(
                textureId,
                "TextureId",
                activity.myRenderer.root.dressUpScreen
            )
            cp.ratio = .15f

            cp.visible = true

            cp.label = activity.renderer.app.getString(R.string.top)

            // top3 is the same drawable cached as topIconList[2].
            val picker1 = ColorPickerItem(
                activity.myRenderer.root.dressUpScreen,
                SharedHelper.cacheTexture(
                    activity.renderer.textures,
                    R.drawable.top3,
                    0,
                    0,
                    0,
                    0,
                    62
                ),
                activity.myRenderer.root.dressUpScreen,
                cp
            )

            val sprite = picker1.children.last()
            (sprite as WidgetSprite).scale = .95f

            // Runs once per cached top icon, eighteen times. If the list were empty, no options
            // would be added and loadSelection would still be called. The values are index * 10 *
            // index: 0, 10, 40, … up to 2890 for index 17.
            for (index in 0 until topIconList.size) {
                val item = ColorItem(
                    activity.myRenderer.root.dressUpScreen,
                    topIconList[index],
                    index * 10 * index,
                    activity.myRenderer.root.dressUpScreen,
                    cp
                )
                (item.children.last() as WidgetSprite).scale = .95f
            }
            cp.loadSelection()
        }

        run {
            // The dress-up screen is passed as both constructor arguments.
            val pickerTitle = PaintedTextLabel(
                activity.myRenderer.root.dressUpScreen,
                activity.myRenderer.root.dressUpScreen
            )
            // Uses a 0.4 ratio, wider than the 0.15 of the ColorChoice pickers.
            pickerTitle.ratio = .4f

            // Reuses the texture of the label drawer's last child. The cast throws if that child
            // is not a WidgetSprite, and the !! throws NullPointerException if its texture is
            // null.
            ColorPickerItem(
                activity.myRenderer.root.dressUpScreen,
                (pickerTitle.drawer.children.last() as WidgetSprite).texture!!,
                activity.myRenderer.root.dressUpScreen,
                pickerTitle
            )

            // Dress, skin and hair color swatches
            run {
                // The label texture is rendered at twice the renderer's font size, with 60 as the
                // last argument; the Skin and Hair labels use the same values.
                val foot = SharedHelper.createTextTexture(
                    activity.renderer.textures,
                    "Dress",
                    activity.myRenderer.fontSize * 2,
                    60
                )

                // Attached to pickerTitle and given dressColor by reference, together with the
                // pair (0.5, 0) and the key "DressColor".
                ColorSwatch(
                    pickerTitle,
                    foot,
                    dressColor,
                    floatArrayOf(0.5f, 0f),
                    "DressColor"
                )
            }

            run {
                val foot = SharedHelper.createTextTexture(
                    activity.renderer.textures,
                    "Skin",
                    activity.myRenderer.fontSize * 2,
                    60
                )

                // Gets skinColor and the pair (0.909756, 0.21305808), the only swatch whose pair
                // differs from (0.5, 0).
                ColorSwatch(
                    pickerTitle,
                    foot,
                    skinColor,
                    floatArrayOf(0.909756f, 0.21305808f),
                    "SkinColor"
                )
            }

            run {
                val foot = SharedHelper.createTextTexture(
                    activity.renderer.textures,
                    "Hair",
                    activity.myRenderer.fontSize * 2,
                    60
                )

                // Gets hairColor with the same (0.5, 0) pair as the Dress swatch, under the key
                // "HairColor".
                ColorSwatch(
                    pickerTitle,
                    foot,
                    hairColor,
                    floatArrayOf(0.5f, 0f),
                    "HairColor"
                )
            }
        }
    }
}
