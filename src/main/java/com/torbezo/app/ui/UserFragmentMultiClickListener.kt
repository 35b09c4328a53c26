/*
 * Handles several unrelated clicks through one listener whose two untyped arguments change meaning
 * with classId, so callers must pass the matching types or the casts throw ClassCastException. Id
 * 0 opens a URL, and 7 and 8 forward to adapter callbacks. Id 9 opens an order's detail, and 10
 * leads to login or to the cart for a plan. Any other id copies an invite code to the clipboard.
 */
package com.torbezo.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.github.kr328.clash.design.adapter.ProxyAdapter
import com.github.kr328.clash.design.component.ProxyViewState
import com.torbezo.app.R
import com.torbezo.app.adapter.NavigateContentAdapter
import com.torbezo.app.adapter.OrderListAdapter
import com.torbezo.app.ui.order.DetailActivity
import com.torbezo.app.ui.passport.LoginActivity
import kotlin.jvm.internal.Ref
import com.torbezo.app.service.PassportService
import org.json.JSONObject

class UserFragmentMultiClickListener(
    private val first: Any,
    private val classId: Int,
    private val second: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {

            0 -> {
                // The URL is read from the ObjectRef only at click time, so a value stored into it
                // after the listener is built is the one opened.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse((first as Ref.ObjectRef<*>).element as String)
                )
                // Prefer Chrome; fall back to any handler when it is not installed
                intent.setPackage("com.android.chrome")

                val fragment = second as UserFragment
                if (intent.resolveActivity(fragment.baseContext.packageManager) == null) {
                    intent.setPackage(null)
                }
                fragment.startActivity(intent)
            }

            7 -> {
                val adapter = first as ProxyAdapter
                val viewState = second as ProxyViewState
                // Only the proxy's name reaches the adapter's clicked callback.
                adapter.clicked.invoke(viewState.proxy.name)
            }

            8 -> {
                val adapter = first as NavigateContentAdapter
                // For this id onSiteClick must hold a one-argument function that takes the site's
                // JSONObject.
                val siteData = second as JSONObject
                (adapter.onSiteClick as (JSONObject) -> Any?)
                    .invoke(siteData)
            }

            9 -> {
                val adapter = first as OrderListAdapter
                val tradeNo = second as String
                val intent = Intent(adapter.context, DetailActivity::class.java)
                intent.putExtra("trade_no", tradeNo)
                // NEW_TASK is needed because adapter.context may not be an Activity, and starting
                // an activity from a non-activity context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                adapter.context.startActivity(intent)
            }

            10 -> {
                val adapter = first as NavigateContentAdapter
                // For this id the adapter's iconUrl must hold a Context and onSiteClick must hold
                // the plan's JSONObject, unlike id 8, where onSiteClick is a function.
                val context = adapter.iconUrl as Context
                val isLoggedIn = PassportService(context).isLogin()

                if (!isLoggedIn) {
                    val loginIntent = Intent(context, LoginActivity::class.java)
                    context.startActivity(loginIntent)
                } else {
                    val planData = adapter.onSiteClick as JSONObject
                    // optInt and optString return defaults instead of throwing when the plan id or
                    // price type key is missing.
                    val planId = planData.optInt("id")
                    val priceType = (second as JSONObject).optString("type")

                    val cartIntent = Intent(context, CartActivity::class.java)
                    cartIntent.putExtra("plan_id", planId)
                    cartIntent.putExtra("price_type", priceType)
                    context.startActivity(cartIntent)
                }
            }

            else -> {
                val code = second as String
                val activity = first as InviteActivity
                try {
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("推广码", code)
                    clipboard.setPrimaryClip(clip)

                    Toast.makeText(
                        activity,
                        R.string.torbezo_invite_text_copy_code_success,
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
