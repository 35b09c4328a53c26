/*
 * Shows the signed-in user's tickets from the "ticket_getList" API call in a one-column list, with
 * pull-to-refresh and a create button. onCreate sets up the views, leaves early when not logged
 * in, then calls loadList. loadList fetches on the IO dispatcher, stores the array in allList, and
 * switches to the main thread to update the adapter and the loading, empty and list views. The
 * create button reads allList when clicked, and returning from the create screen reloads the list.
 */
package com.torbezo.app.ui.ticket

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R
import com.torbezo.app.adapter.OrderListAdapter
import com.torbezo.app.databinding.ActivityTicketListBinding
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.torbezo.app.service.PassportService
import org.json.JSONArray

class ListActivity : AppCompatActivity() {
    lateinit var _binding: ActivityTicketListBinding
    lateinit var apiService: ApiService
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var adapter: OrderListAdapter

    /**
     * Holds the latest fetched tickets. Each successful load replaces it, and the create button's
     * check reads it later.
     */
    var allList = JSONArray()

    /**
     * Any result from the create screen triggers a reload, including a cancel, because the
     * callback ignores the result.
     */
    val submitLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        loadList()
    }

    fun loadList(){
        // During a pull-to-refresh the spinner already shows progress, so the full loading overlay
        // appears only for loads not started by a swipe.
        if (!this.swipeRefresh.isRefreshing) this._binding.loadingBox.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiRet = apiService.getApiData("ticket_getList",null)
                    ?: throw Exception(getString(R.string.torbezo_text_api_error))
                // A non-200 status uses the server's message when it is present and non-empty, and
                // otherwise the generic API error text.
                if (apiRet.getInt("status") != 200) throw Exception(apiRet.getString("message")?.takeIf { it.isNotEmpty() } ?: getString(R.string.torbezo_text_api_error))
                val data = apiRet.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error))
                allList = data.optJSONArray("list")
                Log.d("KF_DEBUG List: ${allList}")
                // Views may only be touched on the main thread, so the adapter update and
                // visibility changes switch back from IO.
                withContext(Dispatchers.Main) {
                    adapter.orderList = allList
                    adapter.notifyDataSetChanged()
                    _binding.loadingBox.visibility = View.GONE
                    if (allList.length() == 0){
                        _binding.listBox.visibility = View.GONE
                        _binding.textEmpty.visibility = View.VISIBLE
                    }else{
                        _binding.listBox.visibility = View.VISIBLE
                        _binding.textEmpty.visibility = View.GONE
                    }
                    _binding.btnCreate.visibility = View.VISIBLE
                    // The listener is reassigned on every successful load and reads allList at
                    // click time, so it always checks the latest list.
                    _binding.btnCreate.setOnClickListener {
                        // No new ticket while any ticket still has status 0
                        var canCreate = true
                        // Example: statuses [1, 0, 2] give canCreate false and a toast, while [1,
                        // 2] open CreateActivity.
                        for (i in 0 until allList.length()){
                            val item = allList.getJSONObject(i)
                            if (item.optInt("status") == 0) canCreate = false
                        }
                        if(!canCreate){
                            Toast.makeText(this@ListActivity,getString(R.string.torbezo_ticket_create_hold), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        val intent = Intent(this@ListActivity, CreateActivity::class.java)
                        submitLauncher.launch(intent)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    _binding.loadingBox.visibility = View.GONE
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                }
            }
            // Runs after both success and failure, so the refresh spinner always stops.
            withContext(Dispatchers.Main) { swipeRefresh.isRefreshing = false }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_passport_login)
        this._binding = ActivityTicketListBinding.inflate(this.layoutInflater)
        this.setContentView(this._binding.root)

        setSupportActionBar(findViewById(R.id.navBar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.navBar).setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val passportService = PassportService(this.baseContext)
        // Without a login the activity closes before apiService or the list is set up, so loadList
        // is never reached.
        if (!passportService.isLogin()){
            finish();
            return;
        }
        this.apiService = ApiService(this.baseContext)

        this.swipeRefresh =  _binding.swipeRefresh
        swipeRefresh.setOnRefreshListener {
            loadList();
        }

        val listBox: RecyclerView = _binding.listBox
        this.adapter = OrderListAdapter(this.baseContext, 2);
        listBox.adapter = this.adapter
        // A span count of 1 makes the grid lay out as a single column.
        listBox.layoutManager = GridLayoutManager(this.baseContext, 1);

        loadList();
    }
}
