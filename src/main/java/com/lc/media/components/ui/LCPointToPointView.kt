/*
 * Draws a draggable marker icon with four lines that run from the icon to the view's edges, and
 * reports where the user let it go, in screen coordinates. On the first layout the point is placed
 * at the percent_x/percent_y fractions of the view size, 0.5 by default. A touch moves the point,
 * and drags are clamped to the view bounds. While dragging, the pressed icon and the c10 line
 * colour are used. On release or cancel, onPointChanged receives raw screen coordinates clamped in
 * the same way. setPoint and the two init helpers move the point after a 100 ms delay.
 */
package com.lc.media.components.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import kotlin.Unit

class LCPointToPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs,defStyleAttr), View.OnTouchListener {

    /**
     * Centre of the marker, in view-local pixels.
     */
    private var pointX = 0f
    private var pointY = 0f

    /**
     * Decoded once, on first use. Its size is used for placing and spacing both icons.
     */
    private val pressBitmap:Bitmap by lazy {
        val drawable = resources.getDrawable(R.mipmap.video_btn_three_cameras_zhinakanna_h)
        drawable.toBitmap()
    }

    private val normalBitmap:Bitmap by lazy {
        val drawable = resources.getDrawable(R.mipmap.video_btn_three_cameras_zhinakanna_n)
         drawable.toBitmap()
    }

    /**
     * Read once from the attributes in init, and used only at the first layout.
     */
    private val percentX:Float  // 0～1  x 在父view中的比例位置
    private val percentY:Float  // 0～1  y 在父view中的比例位置



    /**
     * Makes sure the attribute position is applied only once. Later layouts keep the current point
     * even if the size changes.
     */
    private var isInitPoint = false
    /**
     * True from a MOVE until the next DOWN, UP or CANCEL. It selects the pressed icon and the c10
     * line colour.
     */
    private var isMove = false

    /**
     * This view's own size, taken from onLayout. It is the clamp limit and the end of the right
     * and bottom lines, and it is 0 before the first layout.
     */
    private var parentWidth = 0
    private var parentHeight = 0

    init {
        setOnTouchListener(this)

        val array: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PointView, defStyleAttr,0)
        percentX = array.getFloat(R.styleable.PointView_percent_x, 0.5f)
        percentY = array.getFloat(R.styleable.PointView_percent_y, 0.5f)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        val pointX = pointX
        val pointY = pointY
        val xuxianPaint = canvasPaint
        xuxianPaint.setColor(if(isMove) context.resources.getColor(R.color.c10) else Color.WHITE)
        // The icon is centred on the point, and each line stops CIRCLE_RADIUS short of the icon
        // edge. Example: point (200,100) with an 80 px icon draws the icon at x 160, and the left
        // line runs from 0 to 200-40-20=140.
        canvas.drawBitmap(if(isMove)pressBitmap else normalBitmap,pointX - pressBitmap.width / 2, pointY - pressBitmap.height / 2,null)
        //左边线
        canvas.drawLine(0F, pointY, pointX - pressBitmap.width / 2 - CIRCLE_RADIUS, pointY, xuxianPaint)
        //上边线
        canvas.drawLine(pointX, 0f, pointX, pointY - pressBitmap.height / 2 - CIRCLE_RADIUS, xuxianPaint)
        //右边线
        canvas.drawLine(pointX + pressBitmap.width / 2 + CIRCLE_RADIUS, pointY, parentWidth.toFloat(), pointY, xuxianPaint)
        //下边线
        canvas.drawLine(pointX, pointY + pressBitmap.height / 2+ CIRCLE_RADIUS,pointX, parentHeight.toFloat(), xuxianPaint)
        canvas.restore()
    }

    /**
     * Called on release with screen coordinates, not view-local ones.
     */
    var onPointChanged:((x:Float,y:Float)->Unit)?=null

    private val canvasPaint by lazy {
        Paint().apply {
            color = Color.WHITE
            strokeWidth=5f
            isAntiAlias = true
            //设置要绘制的是空心的，空心圆圈边上的线才半透明，否则空心圆圈会和大圆圈颜色一样
            style = Paint.Style.STROKE

            //设置阴影，这样有立体感
            setShadowLayer(10f, 2f, 2f, Color.GRAY)
        }
    }


    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onTouchEvent:" + event?.action
        )
        val action = event?.action
        // DOWN jumps the point to the touch without clamping, and drops the pressed look.
        if (action == MotionEvent.ACTION_DOWN){
            pointX=event.x
            pointY=event.y
            isMove = false
            invalidate()
            return true
        }else if (action == MotionEvent.ACTION_MOVE){
            // Clamp example: with width 600, x=650 becomes 600 and x=-10 becomes 0.
            val pointMoveX = if (event.x < 0) 0f else if (event.x>parentWidth)parentWidth.toFloat() else event.x
            val pointMoveY = if (event.y < 0) 0f else if (event.y>parentHeight)parentHeight.toFloat() else event.y
            pointX = pointMoveX
            pointY = pointMoveY
            isMove = true
            invalidate()
            return true

        }else if (action==MotionEvent.ACTION_UP|| action==MotionEvent.ACTION_CANCEL){
          isMove = false
         invalidate()
            // rawX minus x gives the view's left edge on screen, and adding the clamped x turns it
            // into screen space. Example: left edge 100 and x=-10 gives 100, and with width 600,
            // x=650 gives 700.
            val rawX = if (event.x< 0)event.rawX - event.x else if (event.x>parentWidth)event.rawX - event.x+parentWidth else event.rawX
            val rawY = if (event.y< 0)event.rawY - event.y else if (event.y>parentHeight)event.rawY - event.y+parentHeight else event.rawY
            LCMediaLogger.log(
                Log.INFO, TAG,
                "MotionEvent.ACTION_MOVE  " +
                        "event.x:"+event.x
                        +" event.y:"+event.y
                        +"  event.rawX:"+event.rawX
                        +"  event.rawY:"+event.rawY
                        +"  rawX:"+rawX
                        +" rawY:"+rawY
                        +" "
            )
            onPointChanged?.invoke(rawX, rawY)
            return true
        }
      // Other actions are consumed too, so the rest of the gesture keeps coming to this view.
      return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only a real bounds change updates the size, and the first one places the point. Example:
        // 400x300 with default fractions gives (200,150).
        if(changed){
            parentWidth=right-left
            parentHeight=bottom-top
            if (!isInitPoint){
                isInitPoint=true
                pointX = parentWidth*percentX
                pointY = parentHeight*percentY
            }

            LCMediaLogger.log(
                Log.INFO, TAG,
                "onLayout parentWidth:"+parentWidth+" parentHeight"+parentHeight
            )

        }
    }


    fun setPoint(pointX: Float, pointY: Float) {
        // The point is set 100 ms later on the UI thread, so a touch inside that window is
        // overwritten.
        postDelayed({
            LCMediaLogger.log(
                Log.INFO, TAG,
                "windowPoint: setPoint pointX:"+pointX+" pointY"+pointY
            )
            this.pointX = pointX
            this.pointY = pointY
            invalidate()
        },100)
    }

    fun initPointLeftRight(){
        postDelayed({
            LCMediaLogger.log(
                Log.INFO, TAG,
                "windowPoint: initPointLeftRight pointX:"+pointX+" pointY"+pointY
            )
            // Integer division happens before toFloat. Width 601 gives x 450, and height 301 gives
            // y 150.
            pointX = (parentWidth*3/4).toFloat()
            pointY = (parentHeight/2).toFloat()
            invalidate()
        },100)
    }

    fun initPointFull(){
        postDelayed({
            LCMediaLogger.log(
                Log.INFO, TAG,
                "windowPoint: initPointFull pointX:"+pointX+" pointY"+pointY
            )

            // Half the width and three quarters of the height. Width 400 and height 300 give
            // (200,225).
            pointX = (parentWidth/2).toFloat()
            pointY = (parentHeight*3/4).toFloat()
            invalidate()
        },100)
    }

    companion object {
        private const val DISTANCE = 60
        private const val CIRCLE_RADIUS = 20f
        private const val TAG = "LCPointToPointView-----------"
    }
}
