/*
 * Independent helpers for starting LoginActivity, deriving a site root from ApiService's host, and
 * opening pages in a browser.
 */
package com.torbezo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.torbezo.app.service.ApiService
import com.torbezo.app.ui.passport.LoginActivity

/**
 * Login and web-page helpers of the home tab.
 */
object AuthUtil {
    fun openLoginPage(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    /** The site root of the current API host, e.g. https://api.example/ for https://api.example/v3. */
    fun getWebUrl(context: Context): String {
        val host = Uri.parse(ApiService(context).getCurrentApiHost() ?: "")
        return "${host.scheme}://${host.encodedAuthority}/"
    }

    /** Opens url with params appended as a query, in Chrome when it is there, else any browser. */
    fun openWebview(fragment: Fragment, url: String, params: Map<String, String>) {
        // Keys and values are percent-encoded, so {q: "a b"} gives q=a%20b. An empty map leaves
        // url unchanged.
        val query = params.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (query.isEmpty()) url else "$url${if ('?' in url) '&' else '?'}$query"))
        intent.setPackage("com.android.chrome")
        // If Chrome cannot handle the intent, clearing the package lets the system choose any
        // browser.
        if (intent.resolveActivity(fragment.requireContext().packageManager) == null) {
            intent.setPackage(null)
        }
        fragment.startActivity(intent)
    }
}
