/*
 * Pauses the banner's auto-scroll when the user starts dragging and restarts it five seconds after
 * the pager comes to rest. The shared BooleanRef is both the paused flag and the Handler token, so
 * removing by that token cancels only a pending restart.
 */
package com.torbezo.app.ui

import androidx.core.os.HandlerCompat
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import kotlin.jvm.internal.Ref.BooleanRef

class BannerPageAutoScrollCallback(
    private val isAutoScrollPaused: BooleanRef,
    private val fragment:HomeFragment
) : OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        // 每次滑动开始时停止自动滚动
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                // A restart still pending from an earlier drag is dropped.
                fragment.handler.removeCallbacksAndMessages(isAutoScrollPaused)
                // Only the first drag of a pause stops auto-scroll; later drags keep it stopped.
                if (!isAutoScrollPaused.element) {
                    fragment.stopBannerAutoScroll()
                    isAutoScrollPaused.element = true
                }
            }
            ViewPager2.SCROLL_STATE_IDLE -> {
                // An idle state after an auto-scroll step leaves the flag false, so nothing is
                // posted.
                if (isAutoScrollPaused.element) {
                    // 5秒后重新启动自动滚动
                    HandlerCompat.postDelayed(fragment.handler, {
                        fragment.startBannerAutoScroll()
                        isAutoScrollPaused.element = false
                    }, isAutoScrollPaused, 5000)  // 5秒延时
                }
            }
        }
    }
}
