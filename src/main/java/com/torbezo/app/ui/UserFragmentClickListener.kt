/*
 * Routes every click on the user screen through one listener, and the classId fixed at
 * construction picks the action. Most ids start an activity, switch the host activity's bottom
 * navigation to the package tab, or call a UserFragment method. Ids 14 and 15 instead show a
 * confirm dialog whose positive button hands off to UserFragmentDialogClickListener. Several ids
 * share an action, and any id not listed here, 9 included, falls through to the register screen.
 */
package com.torbezo.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.github.kr328.clash.common.util.getIntent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torbezo.app.R
import com.torbezo.app.ui.passport.LoginActivity
import com.torbezo.app.ui.passport.RegisterActivity
import com.torbezo.app.ui.ticket.ListActivity

class UserFragmentClickListener(
    private val fragment: UserFragment,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {

            0 -> fragment.startActivity(getIntent(ProfileActivity::class))

            1 -> {
                fragment.startActivity(getIntent(SettingActivity::class))
            }

            2 -> {
                // The fragment must be attached to an activity whose layout holds bottomNav, since
                // requireActivity throws when it is detached. Setting selectedItemId switches tabs
                // as if the user had tapped the package item. Ids 4 and 8 repeat this block.
                val nav =
                    fragment.requireActivity()
                        .findViewById<BottomNavigationView>(R.id.bottomNav)
                nav.selectedItemId = R.id.nav_package
            }

            3 -> fragment.openRenewPage()

            4 -> {
                val nav =
                    fragment.requireActivity()
                        .findViewById<BottomNavigationView>(R.id.bottomNav)
                nav.selectedItemId = R.id.nav_package
            }

            5 -> fragment.createResetOrder()

            6 -> fragment.openRenewPage()

            7 -> fragment.openRenewPage()

            8 -> {
                val nav =
                    fragment.requireActivity()
                        .findViewById<BottomNavigationView>(R.id.bottomNav)
                nav.selectedItemId = R.id.nav_package
            }

            // The filter string goes unchanged to openOrderListPage, and ids 10 to 13 differ only
            // in this string.
            10 -> fragment.openOrderListPage("all")

            11 -> fragment.openOrderListPage("nopay")

            12 -> fragment.openOrderListPage("finish")

            13 -> fragment.openOrderListPage("cancel")

            14 -> {
                // Confirming passes id 3 to UserFragmentDialogClickListener, which has no case for
                // 3 and so runs its cache-clearing else branch.
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.torbezo_user_link_cache)
                    .setMessage(R.string.torbezo_user_clear_cache_dialog_message)
                    .setNegativeButton(
                        R.string.torbezo_btn_cancel,
                        InviteDialogClickListener(2)
                    )
                    .setPositiveButton(
                        R.string.torbezo_btn_confirm,
                        UserFragmentDialogClickListener(fragment, 3)
                    )
                    .show()
            }

            15 -> {
                // Confirming passes id 2, which launches the logout jobs.
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.torbezo_user_logout_dialog_title)
                    .setMessage(R.string.torbezo_user_logout_dialog_message)
                    .setNegativeButton(
                        R.string.torbezo_user_logout_dialog_btn0,
                        InviteDialogClickListener(2)
                    )
                    .setPositiveButton(
                        R.string.torbezo_user_logout_dialog_btn1,
                        UserFragmentDialogClickListener(fragment, 2)
                    )
                    .show()
            }

            16 -> fragment.startActivity(getIntent(ProfileActivity::class))

            17 -> fragment.startActivity(getIntent(ProfileActivity::class))

            18 -> {
                fragment.startActivity(getIntent(ListActivity::class))
            }

            19 -> {
                fragment.startActivity(getIntent(InviteActivity::class))
            }

            20 -> fragment.startActivity(getIntent(ProfileActivity::class))

            21 -> {
                // Built with the clicked view's context rather than getIntent, as is the register
                // fallback below.
                fragment.startActivity(Intent(view.context, LoginActivity::class.java))
            }

            else -> {
                fragment.startActivity(Intent(view.context, RegisterActivity::class.java))
            }
        }
    }
}
