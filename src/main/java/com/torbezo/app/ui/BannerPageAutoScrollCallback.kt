package com.torbezo.app.ui

import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import kotlin.jvm.internal.Ref.BooleanRef

class BannerPageAutoScrollCallback(
    private val isAutoScrollPaused: BooleanRef,
    private val fragment:HomeFragment
) : OnPageChangeCallback() {

    /**
     * Pauses banner auto-scroll while the user drags and resumes it 5 seconds after scrolling
     * settles.
     */
    override fun onPageScrollStateChanged(state: Int) {
        // 每次滑动开始时停止自动滚动
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                // The flag stops repeated drags from stopping auto-scroll again.
                if (!isAutoScrollPaused.element) {
                    fragment.stopBannerAutoScroll()
                    isAutoScrollPaused.element = true
                }
            }
            ViewPager2.SCROLL_STATE_IDLE -> {
                if (isAutoScrollPaused.element) {
                    // 5秒后重新启动自动滚动
                    fragment.handler.postDelayed({
                        fragment.startBannerAutoScroll()
                        isAutoScrollPaused.element = false
                    }, 5000)  // 5秒延时
                }
            }
        }
    }
}
