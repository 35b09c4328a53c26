/*
 * Checks the purchase flows against the stub server: the package tab, the cart's price, fee and
 * balance sums, the order list and detail, and refusals from the server. Private helpers create,
 * confirm and query orders through the API directly, so each test sets up server state before
 * opening a screen. The reset before each test leaves the cache logged out. In these checks order
 * status 0 is unpaid, 1 paid and 2 cancelled. Row helpers use findViewHolderForAdapterPosition,
 * which is null until a row is laid out, so the waits also check for the holder.
 */
package com.torbezo.app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torbezo.app.R
import com.torbezo.app.StubServer
import com.torbezo.app.library.HttpLibrary
import com.torbezo.app.ui.Account.api
import com.torbezo.app.ui.Account.app
import com.torbezo.app.ui.Account.login
import com.torbezo.app.ui.Account.newUser
import com.torbezo.app.ui.Account.started
import com.torbezo.app.ui.Account.waitFor
import com.torbezo.app.ui.order.DetailActivity
import com.torbezo.app.ui.order.ListActivity
import com.torbezo.app.ui.passport.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun list(v: View, id: Int) = v.findViewById<RecyclerView>(id)
    /**
     * Throws NullPointerException when the row is not laid out, for example when it is scrolled
     * off screen.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun rowText(list: RecyclerView, i: Int, id: Int) = row(list, i).findViewById<TextView>(id).text.toString()
    private fun order(tradeNo: String) =
        api("order_getDetail", "trade_no" to tradeNo).getJSONObject("data").getJSONObject("order_info")
    /**
     * Orders are always created with payment method 1.
     */
    private fun createOrder(plan: Int, type: String) = api("order_createOrder", "plan_id" to "$plan",
        "price_type" to type, "payment_method_id" to "1").getJSONObject("data").getString("trade_no")
    /**
     * Posting confirm=1 to the gateway page marks the order paid without the app.
     */
    private fun confirmPayment(tradeNo: String) = runBlocking {
        HttpLibrary.doPost("${StubServer.baseUrl}/pay.php", mapOf("trade_no" to tradeNo, "confirm" to "1"), null)
    }
    /**
     * The page counts as loaded once btnBox shows.
     */
    private fun cart(plan: Int, type: String) = Robolectric.buildActivity(CartActivity::class.java,
        Intent(app, CartActivity::class.java).putExtra("plan_id", plan).putExtra("price_type", type)).setup().get()
            .also { c -> waitFor("cart page") { shown(c, R.id.btnBox) } }

    @Before
    fun setUp() = Account.reset()

    @Test
    fun packageTabListsPlansScrollsToACardAndBuysThroughLoginOrCart() {
        Main.wifi()
        val main = Main.launch()
        Main.select(main, R.id.nav_package)
        val tab = Main.tab(main, "package")!!.requireView()
        val cards = list(tab, R.id.contentBox)
        // Three plans in the stub data; row 0 must also be laid out before it is read.
        waitFor("plan cards") { cards.adapter?.itemCount == 3 && cards.findViewHolderForAdapterPosition(0) != null }
        assertEquals(3, list(tab, R.id.topBox).adapter!!.itemCount)
        assertEquals("Basic 100G", rowText(cards, 0, R.id.textName))
        val prices = row(cards, 0).findViewById<RecyclerView>(R.id.priceBox)
        assertEquals(4, prices.adapter!!.itemCount)
        val month = str(R.string.torbezo_package_type_month)
        // The figures fit 15 / 30 = 0.5 a day for the month price and 3 × 15 − 40 = 5 saved on the
        // quarter.
        assertEquals("￥15/$month " + str(R.string.torbezo_package_price_day, "0.5"), rowText(prices, 0, R.id.textPrice))
        assertEquals("￥40/" + str(R.string.torbezo_package_type_quarter) + " " +
            str(R.string.torbezo_package_price_save, "5"), rowText(prices, 1, R.id.textPrice))

        row(prices, 0).findViewById<View>(R.id.btnBuy).performClick()
        // A guest's buy tap goes to log in. newUser then stores a session, and the same rows lead
        // to the cart.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        newUser()
        row(prices, 1).findViewById<View>(R.id.btnBuy).performClick()
        started().let {
            assertEquals(CartActivity::class.java.name, it.component!!.className)
            // The cart receives the card's plan id and the tapped price type.
            assertEquals(1, it.getIntExtra("plan_id", 0))
            assertEquals("quarter", it.getStringExtra("price_type"))
        }

        // The third plan's button brings the third card fully into view.
        row(list(tab, R.id.topBox), 2).findViewById<View>(R.id.btnItem).performClick()
        // The offset check rules out row 2 having been fully visible before the tap.
        waitFor("scroll to plan 3") {
            (cards.layoutManager as LinearLayoutManager)
                .findLastCompletelyVisibleItemPosition() == 2 && cards.computeVerticalScrollOffset() > 0
        }
    }

    @Test
    fun cartFollowsSelectionPaysByGatewayOrBalanceAndBlocksOnAnUnpaidOrder() {
        // A user whose balance (28 yuan of commission from an invitee's yearly plan) covers some plans only.
        val email = newUser()
        // The first user makes an invite code, and a second user registers with it and pays a
        // yearly plan. Back as the first user, the commission moves into the balance.
        val code = api("invite_createCode").getJSONObject("data").getString("invite_code")
        newUser(code)
        confirmPayment(createOrder(1, "year"))
        login(email)
        api("invite_transferMoney", "money" to "28.0")

        // With an empty price type, the first price and the first method start selected.
        var c = cart(2, "")
        assertEquals(str(R.string.torbezo_cart_page_name_new), c.supportActionBar!!.title)
        val prices = list(c, R.id.priceBox)
        val methods = list(c, R.id.paymentBox)
        assertEquals(3, prices.adapter!!.itemCount)
        assertEquals(2, methods.adapter!!.itemCount)
        // Both lists use the same adapter class, which records the selected row.
        assertEquals(0, (prices.adapter as com.torbezo.app.adapter.CartPriceItemAdapter).selectedPosition)
        assertEquals(0, (methods.adapter as com.torbezo.app.adapter.CartPriceItemAdapter).selectedPosition)
        // Month 30 - balance 28 + 2.5 % of the remaining 2 = 2.05.
        assertEquals("-￥28", text(c, R.id.textBalance))
        assertEquals("+￥0.05", text(c, R.id.textFee))
        assertEquals(str(R.string.torbezo_cart_btn_pay_text, "2.05"), text(c, R.id.btnPay))
        row(methods, 1).performClick()
        // The second method adds a flat 1: 2 + 1 = 3.
        assertEquals("+￥1", text(c, R.id.textFee))
        assertEquals(str(R.string.torbezo_cart_btn_pay_text, "3"), text(c, R.id.btnPay))
        row(prices, 1).performClick()
        // Quarter 85 − balance 28 = 57, plus the flat fee of 1, gives 58.
        assertEquals("￥85", c._binding.textPrice.text.toString())
        assertEquals(str(R.string.torbezo_cart_btn_pay_text, "58"), text(c, R.id.btnPay))

        // Too little balance: the gateway page opens and the order stays unpaid.
        c.findViewById<View>(R.id.btnPay).performClick()
        val payUrl = started().dataString!!
        assertTrue(payUrl, payUrl.startsWith("${StubServer.baseUrl}/pay.php?trade_no="))
        // The trade number is the text between trade_no= and the next &, or the end of the URL.
        val tradeNo = payUrl.substringAfter("trade_no=").substringBefore("&")
        // Reading the gateway page without confirm leaves the order unpaid.
        assertTrue(runBlocking { HttpLibrary.doGet(payUrl, 5, null) }!!.endsWith("UNPAID"))
        assertEquals(0, order(tradeNo).getInt("status"))
        // The dialog left after the gateway start leads to this order's detail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(tradeNo, started().getStringExtra("trade_no"))

        // The unpaid order blocks paying until it is cancelled from the cart.
        c = cart(1, "month")
        // A new cart learns of the unpaid order from the server and shows the alert.
        assertTrue(shown(c, R.id.alertNopayOrder))
        c.findViewById<View>(R.id.btnPay).performClick()
        // While the alert shows, paying is refused with a toast and no order is made.
        assertEquals(str(R.string.torbezo_cart_nopay_order_alert_text), Account.toast())
        c.findViewById<View>(R.id.btnCancelNopayOrder).performClick()
        // Cancelling reloads the cart, and the server then holds the order as cancelled.
        waitFor("reload without the unpaid order") { !shown(c, R.id.alertNopayOrder) }
        assertEquals(2, order(tradeNo).getInt("status"))

        // Month 15 is covered by the balance: no payment method, paid at once, detail opens.
        assertEquals(str(R.string.torbezo_cart_btn_pay_balance), text(c, R.id.btnPay))
        assertTrue(!shown(c, R.id.paymentBox))
        c.findViewById<View>(R.id.btnPay).performClick()
        val detail = started()
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1, order(detail.getStringExtra("trade_no")!!).getInt("status"))
        // The paid order gives the user plan 1.
        assertEquals(1, api("client_getUserPageData").getJSONObject("data").getInt("plan_id"))
    }

    @Test
    fun ordersFilterByTabAndAnUnpaidOneIsReloadedAndCancelledInItsDetail() {
        newUser()
        // Three orders, one in each state: cancelled, paid and unpaid.
        api("order_cancelOrder", "trade_no" to createOrder(2, "month"))
        confirmPayment(createOrder(1, "month"))
        val unpaid = createOrder(1, "quarter")

        val list = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        val rows = list(list, R.id.listBox)
        val tabs = list.findViewById<TabLayout>(R.id.tabBox)
        // The first tab lists all three.
        waitFor("orders") { rows.adapter!!.itemCount == 3 && rows.findViewHolderForAdapterPosition(2) != null }
        // Tabs 1, 2 and 3 each list one order, showing that tab's status name.
        for ((tab, name) in listOf(1 to R.string.torbezo_order_tab_nopay, 2 to R.string.torbezo_order_tab_finish,
                3 to R.string.torbezo_order_tab_cancel)) {
            tabs.getTabAt(tab)!!.select()
            waitFor("tab $tab") { rows.adapter!!.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null }
            assertEquals(str(name), rowText(rows, 0, R.id.textStatus))
        }
        tabs.getTabAt(1)!!.select()
        waitFor("unpaid row") { rows.findViewHolderForAdapterPosition(0) != null }
        row(rows, 0).performClick()
        val intent = started()
        assertEquals(unpaid, intent.getStringExtra("trade_no"))

        val d = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        waitFor("order detail") { shown(d, R.id.scrollBox) }
        assertEquals(str(R.string.torbezo_order_tab_nopay), text(d, R.id.textStatusName))
        assertEquals(unpaid, text(d, R.id.textTradeNo))
        // Order money 40 plus the flat fee 1 of method 1 makes 41.
        assertEquals("￥40", text(d, R.id.textOrderMoney))
        assertEquals("+￥1", text(d, R.id.textFee))
        assertEquals(str(R.string.torbezo_cart_btn_pay_text, "41"), text(d, R.id.btnPay))
        d.findViewById<View>(R.id.btnReload).performClick()
        // The reload toast is read at once, with no wait.
        assertEquals(str(R.string.torbezo_order_nopay_reload_success), Account.toast())

        d.findViewById<View>(R.id.btnCancel).performClick()
        // Cancelling needs the confirmation. Afterwards the status buttons hide, and the server
        // holds status 2.
        assertEquals(str(R.string.torbezo_order_cancel_dialog_message), Account.confirm())
        waitFor("cancelled") { text(d, R.id.textStatusName) == str(R.string.torbezo_order_tab_cancel) }
        assertTrue(!shown(d, R.id.statusBtnBox))
        assertEquals(2, order(unpaid).getInt("status"))
    }

    @Test
    fun refusalsFromTheServerShowItsMessage() {
        newUser()
        // These intents carry no component; buildActivity fills it in. Plan 3 has no month price
        // and "none" is no order, and the server's own text shows as the toast.
        Robolectric.buildActivity(CartActivity::class.java, Intent().putExtra("plan_id", 3).putExtra("price_type", "month")).setup()
        Account.waitToast("price type not available")
        Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("trade_no", "none")).setup()
        Account.waitToast("order not found")
    }
}
