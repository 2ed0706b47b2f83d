/*
 * Relays multi-window gesture notifications. Most methods wrap their arguments in a matching event
 * object and pass it to this LCObservable's observers, always calling setChanged first. The drag
 * and delete-bar methods work on the delete bar views taken from the layout given to the
 * constructor instead. Drag start shows the bar, drag end hides it, and showDeleteTopBar restyles
 * it depending on whether the dragged window can be deleted. LCMultiWindow creates one instance,
 * registers observers on it and clears them in onDestroy.
 */
package com.lc.media.components.ui.live

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lc.media.components.R
import com.lc.media.components.base.event.ui_event.DeleteWindowEvent
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.SwapCellWindowEvent
import com.lc.media.components.base.event.ui_event.WindowEmptyEvent
import com.lc.media.components.base.event.ui_event.WindowModeChangedEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.ui.gesture.OnMultiGestureCallback
import com.lc.media.components.utils.LCObservable

/*
 * Description: MultiWindow手势回调，传到LCMultiWindow层
 * -----
 */
internal class LCMultiGestureCallback(private val deleteLayout: ViewGroup) : LCObservable(), OnMultiGestureCallback {
    /**
     * Its isSelected flag records whether the bar is in the release-to-delete state.
     * showDeleteTopBar reads and writes only this flag to detect state changes.
     */
    private val deleteViewTv = deleteLayout.findViewById<TextView>(R.id.delete_view_tv)
    /**
     * If the given layout itself carries this id, as the view LCMultiWindow passes does,
     * findViewById returns that same view.
     */
    private val deleteViewLayout = deleteLayout.findViewById<LinearLayout>(R.id.delete_view_layout)

    /**
     * Restyles only when the state changes. For the calls true, true, false: the first sets the
     * release text and c30 background, the second does nothing, and the third restores the pull
     * text and c10.
     */
    override fun showDeleteTopBar(winId: Int, canDeleted: Boolean) {
        if (canDeleted) {
            if (!deleteViewTv.isSelected) {
                deleteViewTv.setText(R.string.play_module_media_play_delete_bar_loosen)
                deleteViewLayout.setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c30))
                deleteViewTv.isSelected = true
            }
        } else if (deleteViewTv.isSelected) {
            deleteViewLayout.setBackgroundColor(deleteLayout.context.resources.getColor(R.color.c10))
            deleteViewTv.isSelected = false
            deleteViewTv.setText(R.string.play_module_media_play_delete_bar_pull)
        }
    }

    override fun showWindowEmpty(winId: Int) {
        setChanged()

        this.notifyObservers(WindowEmptyEvent(winId))
    }

    override fun onDeleteWindow(winId: Int) {
        setChanged()
        this.notifyObservers(DeleteWindowEvent(winId))
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        setChanged()
        this.notifyObservers(PageChangedEvent(curPageIndex, pageSizes))
    }

    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        setChanged()
        this.notifyObservers(SwapCellWindowEvent(srcWinId, desWinId))
    }

    override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
        setChanged()
        this.notifyObservers(DoubleClickEvent(winId, rawX, rawY))
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        this.notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    /**
     * LCMultiWindow also calls this when a window gets its border or starts being dragged.
     */
    override fun selectedWindow(winId: Int) {
        setChanged()
        this.notifyObservers(WindowSelectedEvent(winId))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()

        this.notifyObservers(EZoomChangedEvent(winId, scale))
    }

    override fun onSlideDownPage(winId: Int) {
        setChanged()
        this.notifyObservers(SlideDownPageEvent(winId))
    }

    override fun onSlideUpPage(winId: Int) {
        setChanged()
        this.notifyObservers(SlideUpPageEvent(winId))
    }

    override fun onDragStart() {
        deleteLayout.visibility = View.VISIBLE
    }

    override fun onDragEnd() {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        deleteLayout.visibility = View.GONE
    }

    override fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        setChanged()
        this.notifyObservers(WindowModeChangedEvent(winId,oMode, nMode))
    }
}
