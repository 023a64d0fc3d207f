/*
 * Runs an animated results panel. The constructor lays out a frame and, from its two sprite
 * layouts, the text panels, a score gauge, five bars and two buttons. It also builds a particle
 * system from 100 unit directions and saves copies of the main menu transition sprites' colours.
 * Each tick advances time by half a frame and runs one timeline stage: panels widen, the gauge
 * counts to score, bars rise, buttons grow, slots reveal while the transition fades, and frame 271
 * restores alpha and tints a button green. afterDraw updates, culls and draws the particles.
 */
package app.render

import android.opengl.GLES20
import app.appset.SharedHelper
import functions.ActionListener
import functions.ProcessorFunction
import java.util.Random
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import rendering.ComponentFactory
import asd.kids_games.abstract_game.princess_wings.R

class ResultsScreen(mainScene: MainScene) : Screen(mainScene) {
	/**
	 * Timeline position in frames. tick adds 0.5 per call, and some stages jump it forward to 161
	 * or 271 to skip ahead.
	 */
	internal var time = 0.0f
	/**
	 * Decides whether the exit item grows in frames 151..160 and which button turns green at frame
	 * 271. ResultButton also reads it for layout.
	 */
	internal var showAd = false
	/**
	 * The two layouts swap width and height. The bar stage emits particles from a bar's selected
	 * layout when the host's aspect is above 1, and from its normal layout otherwise.
	 */
	val frame = SelectableItem(this, mainScene.host).also { selectableItem ->
		selectableItem.addTexture(mainScene.host.ramka0)
		// Every later item derives its position and size from these two frame layouts, so frame
		// must stay declared before them.
		selectableItem.normalSprite = Button3DParams(0.5f, 0.5f, 0.8f, 0.5f)
		selectableItem.selectedSprite = Button3DParams(0.5f, 0.5f, 0.5f, 0.8f)
	}

	/**
	 * Sits on the frame's centre x, 0.42 frame heights off its centre y, at half the frame's
	 * width. Frames 0..10 regrow that width from 0.
	 */
	val leftPanel = SelectableItem(this, mainScene.host).apply {
		val tex = SharedHelper.createTextTexture(
			mainScene.host.textures,
			mainScene.context.getString(R.string.campaign_description),
			0,
			62
		)
		addTexture(tex, true)
		normalSprite = Button3DParams(
			frame.normalSprite!!.x,
			frame.normalSprite!!.y - frame.normalSprite!!.sizeY * 0.42f,
			frame.normalSprite!!.sizeX * 0.5f,
			frame.normalSprite!!.sizeY * 0.1f
		)
		selectedSprite = Button3DParams(
			frame.selectedSprite!!.x,
			frame.selectedSprite!!.y - frame.selectedSprite!!.sizeY * 0.42f,
			frame.selectedSprite!!.sizeX * 0.5f,
			frame.selectedSprite!!.sizeY * 0.1f
		)
	}

	/**
	 * Shifted 0.15 frame widths and 0.15 frame heights off the frame's centre, at 60% of its
	 * width. Frames 11..20 animate that width.
	 */
	val rightPanel = SelectableItem(this, mainScene.host).apply {
		val tex = SharedHelper.createTextTexture(
			mainScene.host.textures,
			mainScene.context.getString(R.string.campaign_credits),
			0,
			62
		)
		addTexture(tex, true)
		normalSprite = Button3DParams(
			frame.normalSprite!!.x - frame.normalSprite!!.sizeX * 0.15f,
			frame.normalSprite!!.y - frame.normalSprite!!.sizeY * 0.15f,
			frame.normalSprite!!.sizeX * 0.6f,
			frame.normalSprite!!.sizeY * 0.2f
		)
		selectedSprite = Button3DParams(
			frame.selectedSprite!!.x - frame.selectedSprite!!.sizeX * 0.15f,
			frame.selectedSprite!!.y - frame.selectedSprite!!.sizeY * 0.15f,
			frame.selectedSprite!!.sizeX * 0.6f,
			frame.selectedSprite!!.sizeY * 0.2f
		)
	}

	/**
	 * Starts at 0 and is counted up to score during frames 21..100.
	 */
	val gauge =
		ScoreGauge(this, mainScene.host, ActionListener(4)).apply {
			this.value = 0
		}

	val onSprite = SharedHelper.cacheTexture(
		mainScene.host.textures,
		R.drawable.icon_next,
		0,
		0,
		0,
		0,
		62
	)

	/**
	 * The texture a bar switches to when it fails the score check. onSprite is the one every bar
	 * starts with and keeps when it passes.
	 */
	val offSprite = SharedHelper.cacheTexture(
		mainScene.host.textures,
		2131099848,
		0,
		0,
		0,
		0,
		62
	)

	/**
	 * Bars start grey at half brightness. Frames 101..150 raise them one at a time and recolour
	 * each by the score check.
	 */
	val bars = (0..4).map {
		SelectableItem(this, mainScene.host).apply {
			addTexture(onSprite, true)

			// With frame width 0.8 centred at 0.5 the five bars sit at x 0.18, 0.34, 0.5, 0.66,
			// 0.82.
			normalSprite = Button3DParams(
				frame.normalSprite!!.x - frame.normalSprite!!.sizeX * 0.4f + frame.normalSprite!!.sizeX * 0.2f * it,
				frame.normalSprite!!.y + frame.normalSprite!!.sizeY * 0.05f,
				frame.normalSprite!!.sizeX * 0.2f,
				frame.normalSprite!!.sizeY * 0.1f
			)
			selectedSprite = Button3DParams(
				frame.selectedSprite!!.x - frame.selectedSprite!!.sizeX * 0.4f + frame.selectedSprite!!.sizeX * 0.2f * it,
				frame.selectedSprite!!.y + frame.selectedSprite!!.sizeY * 0.05f,
				frame.selectedSprite!!.sizeX * 0.2f,
				frame.selectedSprite!!.sizeY * 0.1f
			)
			children.first().color[0] = 0.5f
			children.first().color[1] = 0.5f
			children.first().color[2] = 0.5f
		}
	}

	/**
	 * ResultButton variant 1 rewrites this x and width on every redraw. Only the y and the 0.25
	 * frame height set here last until frames 161..170 resize the height.
	 */
	val startItem = ResultButton(this, mainScene.host, 1).apply {
		setup()
		val tex = SharedHelper.createTextTexture(
			mainScene.host.textures,
			mainScene.context.getString(R.string.basic_continue),
			0,
			62
		)
		addTexture(tex, true)
		onSelect = InterfaceTask(mainScene, 0)
		this@ResultsScreen.touchTargets.add(this)
		this@ResultsScreen.observers.add(this)

		normalSprite = Button3DParams(
			frame.normalSprite!!.x,
			frame.normalSprite!!.y + frame.normalSprite!!.sizeY * 0.35f,
			frame.normalSprite!!.sizeX * 0.5f,
			frame.normalSprite!!.sizeY * 0.25f
		)
		selectedSprite = Button3DParams(
			frame.selectedSprite!!.x,
			frame.selectedSprite!!.y + frame.selectedSprite!!.sizeY * 0.35f,
			frame.selectedSprite!!.sizeX * 0.5f,
			frame.selectedSprite!!.sizeY * 0.25f
		)
	}
	/**
	 * Variant 0 keeps this layout, but without showAd it pins the height to 0 on every redraw. The
	 * item therefore only appears when showAd lets frames 151..160 grow it.
	 */
	val exitItem = ResultButton(this, mainScene.host, 0).apply {
		setup()
		val tex = SharedHelper.createTextTexture(
			mainScene.host.textures,
			mainScene.context.getString(R.string.basic_menu),
			0,
			62
		)
		addTexture(tex, true)
		onSelect = InterfaceTask(mainScene, 1)
		this@ResultsScreen.touchTargets.add(this)
		this@ResultsScreen.observers.add(this)

		// Height starts at 0, keeping the item hidden until frames 151..160 grow it.
		normalSprite = Button3DParams(
			frame.normalSprite!!.x + frame.normalSprite!!.sizeX * 0.15f,
			frame.normalSprite!!.y + frame.normalSprite!!.sizeY * 0.35f,
			frame.normalSprite!!.sizeX * 0.6f,
			0f
		)
		selectedSprite = Button3DParams(
			frame.selectedSprite!!.x + frame.selectedSprite!!.sizeX * 0.15f,
			frame.selectedSprite!!.y + frame.selectedSprite!!.sizeY * 0.35f,
			frame.selectedSprite!!.sizeX * 0.6f,
			0f
		)
	}
	/**
	 * The sprites the reveal stage resizes, indexed by positions counted from items.
	 */
	internal var slots: List<SelectableItem> = emptyList()
	internal val savedColors: List<FloatArray?>?
	internal var won = true
	/**
	 * With score 150 and bestScore 155 every bar passes. A score of 100 would fail the fifth bar,
	 * since 500 / 4 / 155 ≈ 0.81, but pass the fourth at ≈ 1.08.
	 */
	internal var score = 150
	internal var bestScore = 155
	/**
	 * This copies the list slots holds at construction; assigning slots later does not change
	 * items. slots must be at least as long as items, since slots is indexed by bounds taken from
	 * items.
	 */
	internal var items: List<SelectableItem> = slots
	val particles: ComponentFactory?

	init {
		val tex =
			SharedHelper.cacheTexture(mainScene.host.textures, R.drawable.point, 0, 0, 0, 0, 62)
		val prog = PointSpriteProgram(mainScene.host)

		// afterDraw casts the factory's store to SharedHelper and takes its extra as the
		// PointSpriteProgram that draws each particle.
		val cache = SharedHelper(7, false)
		cache.owner = tex
		cache.extra = prog
		cache.pool = Random()

		// Builds a single model.
		val models = (0..0).map {
			Model3D(mainScene.host).apply {
				// 100 random directions, each three floats normalised to unit length
				val points = FloatArray(300)
				val r = Random()
				var idx = 0
				// The bound keeps every write inside whole triples; 300 floats give exactly 100
				// vectors.
				while (idx + 2 < 300) {
					points[idx] = r.nextFloat() - 0.5f
					points[idx + 1] = r.nextFloat() - 0.5f
					points[idx + 2] = r.nextFloat() - 0.5f
					// The length is the square root of the summed squares, computed in Double.
					// Each component lies in -0.5..0.5 before the division.
					var vecLen = sqrt(
						(points[idx + 1] * points[idx + 1] + points[idx] * points[idx]).toDouble() +
								points[idx + 2] * points[idx + 2]
					).toFloat()
					// Guards the division below when all three components come out zero.
					if (vecLen == 0f) {
						vecLen = 0.000001f
					}
					points[idx] = points[idx] / vecLen
					points[idx + 1] = points[idx + 1] / vecLen
					points[idx + 2] = points[idx + 2] / vecLen
					idx += 3
				}
				addMesh(points)
			}
		}

		particles = ComponentFactory(
			cache,
			ArrayList(models),
			ProcessorFunction(2),
			ProcessorFunction(3),
			Vector3(0f, 0f, 0f)
		)

		// Colours are cloned so the alpha writes made later in tick leave these saved values
		// intact for the restore at frame 271.
		savedColors = (mainScene.getMenu() as MainMenuScreen).sceneTransition?.children?.map {
			(it.color.clone())
		}
	}

	override fun tick() {
		super.tick()
		// Half a frame per tick, so every integer range below lasts two ticks per frame and
		// single-frame checks such as i == 100 or j == 1 hold for two ticks.
		this.time += 0.5f
		val time = this.time

		// The stage is chosen by the integer part of time, so time 10.5 still belongs to the first
		// stage.
		val i = time.toInt()
		// animation timeline: each frame range drives one stage of the screen
		when {
			// sine(time / 10) passes 1 near time 8.75 and ends at sine(1.05) ≈ 0.95 at time 10.5.
			// At time 5 the panel is about 0.78 of its full width.
			i in 0..10 -> {
				leftPanel.normalSprite!!.sizeX =
					sine(this.time / 10f) * (frame.normalSprite!!.sizeX * 0.5f)
				leftPanel.selectedSprite!!.sizeX =
					sine(this.time / 10f) * (frame.selectedSprite!!.sizeX * 0.5f)
				leftPanel.redraw()
			}
			i in 11..20 -> {
				rightPanel.normalSprite!!.sizeX =
					sine((this.time - 10f) / 10f) * (frame.normalSprite!!.sizeX * 0.6f)
				rightPanel.selectedSprite!!.sizeX =
					sine((this.time - 10f) / 10f) * (frame.selectedSprite!!.sizeX * 0.6f)
				rightPanel.redraw()
			}
			else -> {
				val particles = particles
				val main = scene3D

				// Frames past 271 match no branch, so from then on tick only advances time.
				when {
					i in 21..100 -> {
						// Height grows linearly with time: 0.21 of the full 0.2 frame heights at
						// time 21, and all of it at time 100.
						gauge.height = this.time / 100f * (frame.normalSprite!!.sizeY * 0.2f)
						gauge.height =
								this.time / 100f * (frame.selectedSprite!!.sizeY * 0.2f)

						// Counts from 0 at frame 20 up to score at frame 100; at time 60 this
						// is 75.
						val factor = (this.time - 20) / 80f * score

						val count = factor.toInt()
						gauge.value = count
						gauge.redraw()

						// At factor 150 this is about 1.45; offsets[0] is clamped to at least 1
						// below.
						val bonus = factor  / bestScore * 1.5f
						for (it in gauge.children)
							(it as WidgetSprite)
						// The tint runs from (1, 0, 0) at count 0 to about (1.45, 1.45, 0) at
						// count 150.
						gauge.tint[0] = Math.max(1f, bonus)
						gauge.tint[1] = bonus
						gauge.tint[2] = 0f

						// Builds text textures for the eleven numbers from count to count + 10;
						// the returned ids are dropped.
						for (idx in count..count + 10) {
							SharedHelper.createTextTexture(main.host.textures, idx.toString(), 0, 62).textureId
						}
						gauge.redraw()

						// particles is null-checked because only the shown constructor ever sets
						// it.
						if (won && i == 100 && particles != null) {
							// The emit point maps the 0..1 layout onto -1..1 with y flipped. Gauge
							// x 0.5 and centre y 0.25 give (0, 0.5).
							gauge.x.let {x->
								val y = gauge.centerY
								particles.emit(
									x * 2 - 1f,
									1 - y * 2,
								0.1f, GameConstants.POSITIONS.let { arr -> arr[GameConstants.RANDOM.nextInt(arr.size)] })
							}
						}
					}
					i in 101..150 -> {
						val time = (time - 101).toInt()

						// time runs 0..49 here, so index is 0..4, one per bar, and gsp climbs
						// 0.0..0.9 within each bar's ten frames.
						val j = time % 10
						val gsp = j / 10f
						val index: Int = time / 10

						val sp = bars[index]

						// Float arithmetic, so index 0 gives Infinity rather than throwing. With
						// 150 and 155 every bar passes: index 4 gives 750 / 4 / 155 ≈ 1.21.
						val condition = score * 5.0f / index / bestScore > 1f

						// gsp tops out at 0.9, where sine is almost exactly 1, so each bar ends
						// close to 0.2 frame heights tall.
						sp.normalSprite!!.sizeY =
							frame.normalSprite!!.sizeY * 0.2f * sine(gsp)
						sp.selectedSprite!!.sizeY =
							sine(gsp) * (frame.selectedSprite!!.sizeY * 0.2f)
						sp.redraw()

						if (!condition) {
							val child = sp.children.first() as WidgetSprite
							child.texture = offSprite
							child.color[0] = 0.7f
							child.color[1] = 0.7f
							child.color[2] = 0.7f
						} else {
							val child = sp.children.first() as WidgetSprite
							child.texture =
									onSprite
							// Brightness climbs from 0 to 1.8 over the bar's ten frames, passing 1
							// at gsp 0.5.
							val level = gsp * 2f
							child.color[0] = level
							child.color[1] = level
							child.color[2] = level
							// j is 1 early in each bar's rise, so every passing bar sends its
							// burst from its own layout position.
							when (j) {
								1 -> {
									val sp1 =
										if (main.host.aspect > 1f) sp.selectedSprite!! else sp.normalSprite!!
									particles?.emit(
										sp1.x * 2 - 1f,
										1 - sp1.y * 2,
									0.05f, GameConstants.POSITIONS.let { arr -> arr[GameConstants.RANDOM.nextInt(arr.size)] })
								}
							}
						}
					}
					i in 151..160 -> {
						val it = exitItem
						if (!showAd)
							// Without showAd, the exit item's grow stage is skipped entirely.
							this.time = 161f
						else {
							// This uses the same curve as the panels: at time 155 the item is
							// about 0.78 of 0.2 frame heights.
							it.normalSprite!!.sizeY =
								sine((this.time - 150f) / 10f) * (frame.normalSprite!!.sizeY * 0.2f)
							it.selectedSprite!!.sizeY =
								sine((this.time - 150f) / 10f) * (frame.selectedSprite!!.sizeY * 0.2f)
							it.redraw()
						}
					}
					i in 161..170 -> {
						val it = startItem
						// Reaches about 0.95 of 0.2 frame heights at time 170.5, replacing the
						// 0.25 height set in the constructor.
						it.normalSprite!!.sizeY =
							sine((this.time - 160f) / 10f) * (frame.normalSprite!!.sizeY * 0.2f)
						it.selectedSprite!!.sizeY =
							sine((this.time - 160f) / 10f) * (frame.selectedSprite!!.sizeY * 0.2f)
						it.redraw()
					}
					i in 171..270 -> {
						// Nothing to reveal, so skip straight to the final frame.
						if (items.isEmpty()) {
							this.time = 271f
							return
						}

						// j counts frames since 171, so it runs 0..99.5 across this stage.
						val j = this.time - 171
						// Integer division: with 3 items each slot gets 33 frames and j 99 yields
						// index2 3, which the next check drops. items must hold 1 to 100 entries,
						// since more makes part 0 and the % below throws.
						val part = 100 / items.size
						// With 4 items, part is 25, so j 60 gives slice 10, gJ 0.4 and index2 2.
						val slice = j.toInt() % part
						val gJ = slice / part.toFloat()
						val index2 = j.toInt() / part

						if (index2 >= items.size) return
						val sp = slots[index2]
						// The first half grows the slot; the second half shrinks it linearly,
						// clamped at 0, and moves it toward 0.2 / 0.01.
						if (gJ < 0.5f) {
							// At gJ 0.25, sine(0.5) ≈ 0.78, so a 0.8-wide frame makes the slot
							// about 0.58 wide.
							sp.normalSprite!!.sizeX =
								sine(gJ * 2) * frame.normalSprite!!.sizeX - .05f
							sp.selectedSprite!!.sizeX =
								sine(gJ * 2) * frame.selectedSprite!!.sizeX - .05f
							sp.normalSprite!!.sizeY =
								sine(gJ * 2) * frame.normalSprite!!.sizeY - .05f
							sp.selectedSprite!!.sizeY =
								sine(gJ * 2) * frame.selectedSprite!!.sizeY - .05f
						} else {
							sp.normalSprite!!.sizeX =
								Math.max(0f, frame.normalSprite!!.sizeX * (2f - 2 * gJ) - .05f)
							sp.selectedSprite!!.sizeX =
								Math.max(0f, frame.selectedSprite!!.sizeX * (2f - 2 * gJ) - .05f)
							sp.normalSprite!!.sizeY =
								Math.max(0f, frame.normalSprite!!.sizeY * (2f - 2 * gJ) - .05f)
							sp.selectedSprite!!.sizeY =
								Math.max(0f, frame.selectedSprite!!.sizeY * (2f - 2 * gJ) - .05f)

							// Position moves linearly from the frame's own x and y at gJ 0.5 to
							// (0.2, 0.01) at gJ 1. A frame x of 0.5 gives x 0.35 at gJ 0.75.
							sp.normalSprite!!.x =
								(frame.normalSprite!!.x - 0.2f) * (2f - 2 * gJ) + 0.2f
							sp.normalSprite!!.y =
								(frame.normalSprite!!.y - 0.01f) * (2f - 2 * gJ) + 0.01f
							sp.selectedSprite!!.x =
								(frame.selectedSprite!!.x - 0.2f) * (2f - 2 * gJ) + 0.2f
							sp.selectedSprite!!.y =
								(frame.selectedSprite!!.y - 0.01f) * (2f - 2 * gJ) + 0.01f

							// Triangle fade over the shrinking half: 0 at gJ 0.5, 1 at gJ 0.75,
							// back near 0 as gJ nears 1.
							val lvB =
								(0.25f - abs(0.25f - max(0f, gJ - 0.5f))) * 4f
							(main.getMenu() as MainMenuScreen).apply {
								(sceneTransition?.children?.forEach {
									it.color[3] = lvB
								})
								sceneTransition?.registerSprites()
							}
						}
						// The slot is redrawn in both halves after its sizes are set.
						sp.redraw()
					}
					// Restores the transition alpha saved in init, then tints exitItem when
					// showAd, otherwise startItem.
					i == 271 -> {
						(main.getMenu() as MainMenuScreen).apply {
							(
									sceneTransition?.children?.forEachIndexed { i, it ->
										(it as WidgetSprite).let { sprite ->
											savedColors?.get(i)?.let { saved ->
												sprite.color[3] = saved[3]
											}
										}
									})
						}
						if (showAd) {
							exitItem.children[0].color =
								floatArrayOf(0f, 1f, 0f, 1f)
							return
						}
						startItem.children[0].color =
							floatArrayOf(0f, 1f, 0f, 1f)
					}
				}
			}
		}
	}

	/**
	 * Does nothing when there are no particles or no view-projection matrix yet.
	 */
	override fun afterDraw() {
		particles?.let { p ->
			val ar = scene.host.state?.viewProjection ?: return
			// Point sprites are drawn without writing depth; the mask is turned back on after the
			// loop.
			GLES20.glDepthMask(false)

			(p.result as ArrayList<RenderNode>).let { arrayList ->
				for (s in arrayList.indices.reversed()) {
					(arrayList[s]).apply {
						(p.detail as ProcessorFunction).invoke(this)
						// detail runs on each particle before name yields its weight. A weight of
						// 0 or less removes the particle instead of drawing it.
						weight = ((p.name as ProcessorFunction).invoke(this) as Number).toFloat()

						if (weight <= 0f) {
							// Walking the indices from the end lets removeAt drop a particle
							// without shifting any that are still to be visited.
							arrayList.removeAt(s)
						} else
							((p.store as SharedHelper).extra as PointSpriteProgram).draw(this, ar)
					}
				}
				GLES20.glDepthMask(true)
			}
		}
	}

	/**
	 * After the base update, gives each transition child its own copy of its colour array, so
	 * tick's alpha writes land in arrays no other child shares.
	 */
	override fun update() {
		super.update()
		(scene3D.getMenu() as MainMenuScreen).sceneTransition?.children?.forEach {
			it.color = it.color.clone()
		}
	}

	/**
	 * Back switches the scene's default node to its fadeOutScene rather than straight to the menu.
	 */
	override fun onBack() {
		val main = scene3D

		main.defaultNode = main.fadeOutScene
	}

	companion object {
		/**
		 * Covers part of one sine arch over 0..1. It peaks at f = 0.875 and gives about 0.975 at f
		 * = 1, so the stages driven by it overshoot slightly and end just below full size.
		 */
		@JvmStatic
		fun sine(f: Float) : Float = sin((f * 3.1415927f * 4 / 7).toDouble()).toFloat()
	}
}
