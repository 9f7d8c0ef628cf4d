/*
 * Custom view that keeps a start and an end time inside the track and maps them to x positions
 * across its width. setListener resets the range to the whole track and reports it. A touch moves
 * whichever handle is nearer the finger, redraws while dragging and reports only on release. One
 * handle width of padding on each side leaves room for the handles at both ends.
 */
package com.veldenix.mxrbapw.com.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A range selector over an audio track of [0, duration] ms: a bar with two handles; the chosen
 * range is reported when a handle is let go.
 */
class CropView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface Listener {
        fun onUpdateTime(startTime: Int, endTime: Int)
    }

    private var duration = 0
    private var start = 0
    private var end = 0
    private var listener: Listener? = null
    private var dragStart = false
    /**
     * Handle width in pixels, equal to 8dp; it is also the inset of the track from both edges.
     */
    private val handle = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Takes a new track: the range becomes the whole track and is reported. */
    fun setListener(duration: Int, listener: Listener) {
        this.duration = duration
        this.listener = listener
        start = 0
        end = duration
        listener.onUpdateTime(start, end)
        invalidate()
    }

    fun refreshView() {
        invalidate()
    }

    /**
     * Example: width 416, handle 8 and duration 10000 put time 2500 at 8 + 400 * 0.25 = 108; a
     * zero duration keeps x at the left inset.
     */
    private fun xOf(time: Int) = handle + (width - 2 * handle) * (if (duration == 0) 0f else time.toFloat() / duration)

    /**
     * The inverse of xOf, clamped so that a finger past either end gives 0 or duration.
     */
    private fun timeOf(x: Float) = ((x - handle) / (width - 2 * handle) * duration).toInt().coerceIn(0, duration)

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = 0xFFE0E0E0.toInt()
        canvas.drawRect(handle, 0f, width - handle, h, paint)
        paint.color = 0x661E88E5
        canvas.drawRect(xOf(start), 0f, xOf(end), h, paint)
        paint.color = 0xFF1E88E5.toInt()
        canvas.drawRect(xOf(start) - handle, 0f, xOf(start), h, paint)
        canvas.drawRect(xOf(end), 0f, xOf(end) + handle, h, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before setListener there is no track, so touches are not taken.
        if (duration == 0) return false
        val time = timeOf(event.x)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // On a tie the end handle moves, which lets a collapsed range be widened to the
                // right.
                dragStart = abs(event.x - xOf(start)) < abs(event.x - xOf(end))
                // Keeps a scrolling parent from taking over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Each handle is clamped by the other, so start never passes end.
                if (dragStart) start = minOf(time, end) else end = maxOf(time, start)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (dragStart) start = minOf(time, end) else end = maxOf(time, start)
                invalidate()
                // The range is reported only on release, never during moves.
                listener?.onUpdateTime(start, end)
            }
        }
        return true
    }
}
