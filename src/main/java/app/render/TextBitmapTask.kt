/*
 * Renders a string, which may span several lines split on newlines, into an ARGB_8888 bitmap. Each
 * line is centered horizontally, the block is centered vertically, and a blurred shadow is drawn
 * under each line. The text size comes from the height and line count, TextBounds supplies
 * per-line bounds and the total height, and call returns null when width or height is zero or
 * bitmap creation fails.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import java.util.concurrent.Callable

class TextBitmapTask(
    private val color:Int,
    private val height:Int,
    private val width:Int,
    private val text:String
) : Callable<Bitmap?> {
    override fun call(): Bitmap? {

        val strokeColor = -16777216
        val strokeScale = 0.03f


        var bitmap:Bitmap? = null


        val rowPaddingFactor = 0f


        val bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888


        // With rowPaddingFactor 0, textSize is the height divided by the line count. For example,
        // a height of 90 and 3 lines give 30.
        val lines  = text.split("\n").toTypedArray()

        // each line gets an equal share of the height, plus the row padding between lines
        val textSize:Float = height / ((lines.size - 1) * rowPaddingFactor + lines.size)

        val paint = Paint()
        paint.textSize = textSize
        paint.isAntiAlias = false
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.SANS_SERIF

        val bounds = TextBounds.lineBounds(lines, paint)

        val rowPadding = (textSize * rowPaddingFactor).toInt()
        paint.color = color
        val textHeight = TextBounds.textHeight(bounds , textSize)

        val textureWidth = width * height
        if (textureWidth != 0 && height != 0) {
            try {
                bitmap = Bitmap.createBitmap(textureWidth, height, bitmapConfig)
            }catch (e:Throwable){
                e.printStackTrace()
            }

        }
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            // y starts half of textHeight above the middle. Subtracting each line's bounds top
            // then puts that line's top at y.
            var y = (height / 2).toFloat() - textHeight / 2
            val strokeSize = (textSize * strokeScale).toInt()
            for (i in lines.indices){

                // blurred shadow, shifted by the stroke size
                paint.color = strokeColor;
                paint.maskFilter = GameRenderer.blurFilter;
                // The shadow is offset by strokeSize, which is textSize times 0.03 truncated. A
                // textSize of 30 gives 0, so the shadow sits directly under the text.
                val x:Float = (textureWidth / 2) + strokeSize.toFloat()
                val yi = y - bounds[i].top + strokeSize.toFloat()
                canvas.drawText(lines[i], x, yi, paint)

                paint.color = color
                paint.maskFilter = null
                canvas.drawText(lines[i], textureWidth / 2.0f, y-bounds[i].top, paint)

               // Each line advances y by its own bound height plus rowPadding, which is 0 here.
               y += bounds[i].height() + rowPadding
            }

        }


        return bitmap
    }


}
