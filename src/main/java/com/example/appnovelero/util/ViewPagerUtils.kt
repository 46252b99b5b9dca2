/*
 * Adds a ViewPager2 extension that scrolls to a target page over a chosen duration by driving fake
 * drags from a ValueAnimator. The animator counts from 0 to the total pixel distance, and each
 * update passes only the change since the previous frame to fakeDragBy. The start, end and cancel
 * callbacks wrap those calls between beginFakeDrag and endFakeDrag.
 */
package com.example.appnovelero.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.setCurrentItemWithDuration(
    item: Int,
    duration: Long,
    interpolator: Interpolator = AccelerateDecelerateInterpolator(),
    pagePxWidth: Int = width
) {
    // For example, a width of 1080 with currentItem 1 and item 3 gives 2160 pixels; a lower target
    // gives a negative distance and scrolls backwards.
    val pxToDrag: Int = pagePxWidth * (item - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        // The delta is negated because dragging content toward negative x advances to later pages.
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) { beginFakeDrag() }
        override fun onAnimationEnd(animation: Animator) { endFakeDrag() }
        // Cancellation also ends the drag, so the pager settles on a page instead of staying
        // mid-drag.
        override fun onAnimationCancel(animation: Animator) { endFakeDrag() }
        override fun onAnimationRepeat(animation: Animator) {}
    })
    animator.interpolator = interpolator 
    animator.duration = duration
    animator.start()
}
