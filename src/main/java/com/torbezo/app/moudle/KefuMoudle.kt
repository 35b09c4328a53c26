/*
 * Inflates its layout and makes the whole view clickable. Each click reads an email from login
 * info, then account info, builds a default URL, lets a cached home-page JSON override it, fills
 * any "$email" token and opens the result with ACTION_VIEW. The view keeps no state of its own, so
 * every click re-reads all sources.
 */
package com.torbezo.app.moudle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torbezo.app.R
import com.torbezo.app.library.CacheLibrary
import kotlin.random.Random
import com.torbezo.app.service.PassportService
import org.json.JSONObject

class KefuMoudle(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        inflate(context, R.layout.torbezo_moudle_kefu, this)
        setOnClickListener {
            // A fresh PassportService is made on each click, so the current login state is used.
            val passportService = PassportService(context)
            
            // 获取邮箱：优先尝试登录信息中的邮箱，其次尝试账户信息中的邮箱
            var email = passportService.getLoginInfo()?.get("email") ?: ""
            if (email.isEmpty()) {
                email = passportService.getAccountInfo()?.get("email") ?: ""
            }
            
            // The email is encoded into the default URL. A non-empty "kefu_url" from the cached
            // home page overrides it.
            var kefuUrl = "https://www.helpdesk.example/kefu.html?email=${Uri.encode(email)}"
            
            val mgr = CacheLibrary(context)
            // If the cache has no home-page entry, or its "kefu_url" is empty, the default URL
            // stays.
            val homePage = mgr.getCache<JSONObject>("home_page_data")
            if (homePage != null) {
                val url = homePage.optString("kefu_url")
                if (!url.isNullOrEmpty()) {
                    kefuUrl = url
                }
            }
            
            // 如果是占位符，尝试替换，如果邮箱为空则使用临时邮箱
            if (kefuUrl.contains("\$email")) {
                // Only a cached URL can reach here, since the default URL has no "$email" token.
                if (email.isBlank()) {
                    // 生成并持久化一个临时邮箱，确保同一用户在同一设备上保持一致
                    val prefs = context.getSharedPreferences("kefu_prefs", Context.MODE_PRIVATE)
                    email = prefs.getString("guest_email", null) ?: ""
                    if (email.isBlank()) {
                        // Random.nextInt() spans the whole Int range, so a draw of -42 gives
                        // "guest_-42@…"; the saved value is reused later.
                        email = "guest_${Random.nextInt()}@qq.com"
                        prefs.edit().putString("guest_email", email).apply()
                    }
                }
                // Replaces every occurrence of the token, URL-encoded.
                kefuUrl = kefuUrl.replace("\$email", Uri.encode(email))
            }
            
            // 尝试使用 Chrome 浏览器打开
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(kefuUrl)).apply {
                setPackage("com.android.chrome")
            }
            
            // 如果设备没有安装 Chrome，取消强制指定包名，使用系统默认浏览器
            if (intent.resolveActivity(context.packageManager) == null) {
                // Clearing the package lets the system pick any app that can view the URL.
                intent.setPackage(null)
            }
            
            context.startActivity(intent)
        }
    }
}
