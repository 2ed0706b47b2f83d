/*
 * Paints a solid mask over everything outside the largest circle that fits the view and leaves the
 * circle itself unpainted, so whatever lies beneath shows through. setFishEyeColor changes the
 * mask color and redraws.
 */
package com.lc.media.components.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.lorreno.common.log.LCLogger
import kotlin.math.min

class LCFishEyeCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
{

    companion object
    {
        private const val TAG = "LCFishEyeBGView---------"
    }

    private var fishEyeColor = Color.GRAY
    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)
        var rect = RectF(0f, 0f, width.toFloat(), height.toFloat());
        var path = Path()
        // The radius is half the shorter side: a 400 by 300 view gets a circle centered at (200,
        // 150) with radius 150.
        path.addCircle(
            rect.centerX(),
            rect.centerY(),
            min(rect.width(), rect.height()) / 2,
            Path.Direction.CW
        )
        LCLogger.d(TAG, "onDraw------------")
        // Paint everything outside the inscribed circle
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
        {
            canvas.clipOutPath(path)
        } else
        {
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }
        canvas.drawColor(fishEyeColor)
    }


    fun setFishEyeColor(fishEyeColor: Int)
    {

        // Treated as a color resource id if it resolves, otherwise as a raw color value
        try
        {
            // getResourceEntryName throws for an integer that names no resource, so a value such
            // as Color.RED reaches the catch and is stored directly.
            context.resources.getResourceEntryName(fishEyeColor)
            this.fishEyeColor = context.resources.getColor(fishEyeColor)
        } catch (e: Exception)
        {
            this.fishEyeColor = fishEyeColor
        }
        invalidate()
    }
}
