/*
 * Forwards each ViewPager2 page event to every callback in callbacks, in list order, so one pager
 * callback can drive several listeners. A ConcurrentModificationException raised while iterating
 * is rethrown as IllegalStateException, so the list must not be changed from inside a callback.
 */
package com.torbezo.app.ui

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import java.util.ConcurrentModificationException

class BannerCallbackDispatcher : OnPageChangeCallback() {
    /**
     * Public and mutable: listeners register by adding to this list, and 3 is only its starting
     * capacity.
     */
    val callbacks: ArrayList<OnPageChangeCallback> = ArrayList(3)

    override fun onPageScrollStateChanged(state: Int) {
        // 分发期间增删回调不被支持
        try {
            for (cb in callbacks) {
                cb.onPageScrollStateChanged(state)
            }
        } catch (e: ConcurrentModificationException) {
            throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
        }
    }

    /**
     * Same forwarding and rethrow rule as above, with all three scroll arguments passed on
     * unchanged.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        try {
            for (cb in callbacks) {
                cb.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        } catch (e: ConcurrentModificationException) {
            throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
        }
    }

    override fun onPageSelected(position: Int) {
        try {
            for (cb in callbacks) {
                cb.onPageSelected(position)
            }
        } catch (e: ConcurrentModificationException) {
            throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
        }
    }
}
