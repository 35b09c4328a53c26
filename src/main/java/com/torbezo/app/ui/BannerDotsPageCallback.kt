/*
 * Marks the dot whose index equals the selected page as active and every other dot as normal, so
 * the dot order must match the page order.
 */
package com.torbezo.app.ui

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.torbezo.app.R

class BannerDotsPageCallback(private val dots: ArrayList<ImageView>) : OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        dots.forEachIndexed { index, dot ->
            dot.setImageResource(if (index == position) R.drawable.torbezo_style_home_banner_dot_active else R.drawable.torbezo_style_home_banner_dot_normal)
        }
    }
}
