/*
 * Shows the user's orders in a tabbed list, filtered by order status. onCreate builds one tab per
 * key in tabList and picks the starting tab from the "tab" intent extra. It then fetches the
 * orders on an IO coroutine, checks the response and labels each order. The labelled array is
 * stored in allOrderList on the main thread, and showTabOrderList filters it for
 * currentTabPosition. Switching tabs re-filters that stored array without fetching again, and any
 * failure is shown as a toast.
 */
package com.torbezo.app.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.github.kr328.clash.common.log.Log
import com.google.android.material.tabs.TabLayout
import com.torbezo.app.R
import com.torbezo.app.adapter.OrderListAdapter
import com.torbezo.app.databinding.TorbezoActivityOrderListBinding
import com.torbezo.app.service.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

class ListActivity : AppCompatActivity() {
    private var _binding: TorbezoActivityOrderListBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: OrderListAdapter
    private lateinit var apiService: ApiService

    private var currentTabPosition = 0
    /**
     * The order of these keys fixes the tab positions 0 to 3 that showTabOrderList relies on.
     */
    private val tabList = listOf("all", "nopay", "finish", "cancel")
    private var currentTabKey = "all"
    /**
     * Starts empty and is replaced only after a successful fetch, so every tab shows the empty
     * text until then.
     */
    private var allOrderList = JSONArray()

    /**
     * Position 1 keeps status 0, position 2 keeps status 1 or 3, and position 3 keeps status 2.
     * For statuses [0, 3, 2], tab 2 shows only the second order. A missing status reads as 0
     * through optInt, so that order counts as unpaid.
     */
    private fun showTabOrderList() {
        var showList = JSONArray()

        if(currentTabPosition == 0){
            // Tab 0 hands the adapter the same array object rather than a filtered copy.
            showList = allOrderList
        }else{
            for (i in 0 until allOrderList.length()) {
                val item = allOrderList.getJSONObject(i)
                val status = item.optInt("status")

                if(currentTabPosition == 1 && status == 0) showList.put(item)
                if(currentTabPosition == 2 && (status == 1 || status == 3)) showList.put(item)
                if(currentTabPosition == 3 && status == 2) showList.put(item)
            }
        }

        adapter.orderList = showList
        adapter.notifyDataSetChanged()

        // The loading box is hidden on every call, whether or not any orders match.
        binding.loadingBox.visibility = View.GONE

        if(showList.length() == 0){
            binding.listBox.visibility = View.GONE
            binding.textEmpty.visibility = View.VISIBLE
        }else{
            binding.listBox.visibility = View.VISIBLE
            binding.textEmpty.visibility = View.GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_passport_login)

        _binding = TorbezoActivityOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        apiService = ApiService(baseContext)

        //初始化頂部欄
        val navBar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(navBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        navBar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        //初始化選項卡
        currentTabKey = intent.getStringExtra("tab")?: "all"
        tabList.forEachIndexed { index, tabKey ->
            if(tabKey == currentTabKey) currentTabPosition = index
            var tabLabel = tabKey
            // A key with no branch here keeps the raw key as its label.
            when(tabKey){
                "all" -> {tabLabel = getString(R.string.torbezo_order_tab_all2)}
                "nopay" -> {tabLabel = getString(R.string.torbezo_order_tab_nopay)}
                "finish" -> {tabLabel = getString(R.string.torbezo_order_tab_finish)}
                "cancel" -> {tabLabel = getString(R.string.torbezo_order_tab_cancel)}
            }
            val tabItem = binding.tabBox.newTab()
            tabItem.text = tabLabel
            binding.tabBox.addTab(tabItem)
        }
        // The starting tab is selected before the listener is added. Doing this after would call
        // showTabOrderList before the adapter is assigned further down.
        binding.tabBox.getTabAt(currentTabPosition)?.select()
        binding.tabBox.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTabPosition = tab.position
                showTabOrderList()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        //初始化列表
        adapter = OrderListAdapter(baseContext)
        binding.listBox.adapter = adapter
        binding.listBox.layoutManager = GridLayoutManager(baseContext, 1)

        //從服務器獲取訂單並過濾當前選項卡
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                //從服務器獲取訂單
                val resultJson = apiService.getApiData("order_getList", null) ?:
                    throw Exception(this@ListActivity.getString(R.string.torbezo_text_api_error))
                // A non-200 response uses the server's message, or the generic API error text if
                // the message is empty. If the message field is absent, getString throws, and that
                // error reaches the catch block instead.
                if(resultJson.getInt("status") != 200){
                    val message = resultJson.getString("message")
                    throw Exception(if(message.isNullOrEmpty()) this@ListActivity.getString(R.string.torbezo_text_api_error) else message)
                }

                //解析數據
                val data = resultJson.optJSONObject("data") ?:
                    throw Exception(this@ListActivity.getString(R.string.torbezo_text_api_error))

                // Each order gets a status_name before display. Statuses 1 and 3 share the finish
                // label, matching how tab 2 groups them. Any other status stores its number as the
                // name.
                val list = data.optJSONArray("list")
                for (i in 0 until list.length()) {
                    val item = list.getJSONObject(i)
                    val status = item.optInt("status")
                    val statusName = when(status){
                        0 -> this@ListActivity.getString(R.string.torbezo_order_tab_nopay)
                        1 -> this@ListActivity.getString(R.string.torbezo_order_tab_finish)
                        2 -> this@ListActivity.getString(R.string.torbezo_order_tab_cancel)
                        3 -> this@ListActivity.getString(R.string.torbezo_order_tab_finish)
                        else -> status
                    }
                    item.put("status_name", statusName)
                }

                Log.d("KF_DEBUG orderList: $list")

                // showTabOrderList touches views and the adapter, so it has to run on the main
                // thread; the list is handed over there once it is complete.
                withContext(Dispatchers.Main) {
                    // Assigning here keeps the write on the same thread as the tab listener, which
                    // reads this field.
                    allOrderList = list
                    //初始化當前選項卡
                    showTabOrderList()
                }
            } catch (e: Exception) {
                // Any exception, including JSON parsing errors, shows its message as a toast.
                // showTabOrderList is not called on this path, so the loading box stays visible.
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
