/*
 * Shows a list of plans as a three-column grid of group buttons above a single-column plan list,
 * both built from the "list" array of the page data. loadPageData draws cached data first, then
 * fetches "plan_getList" on an IO coroutine. The response is written back to the cache and the
 * lists are rebuilt on the main thread. After one successful fetch, isReloadPageData blocks any
 * further fetches. initPageShow needs pageData set and a live view binding.
 */
package com.torbezo.app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoFragmentPackageBinding
import com.torbezo.app.R
import com.torbezo.app.adapter.NavigateGroupAdapter
import com.torbezo.app.adapter.OrderListAdapter
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.service.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class PackageFragment : Fragment() {

    /**
     * Cleared in onDestroyView, so every !! access below assumes the view still exists.
     */
    var _binding: TorbezoFragmentPackageBinding? = null;

    lateinit var pageData: JSONObject;
    lateinit var planList: JSONArray;

    lateinit var baseContext: Context;
    lateinit var apiService:ApiService;
    lateinit var cacheLibrary:CacheLibrary;
    /**
     * Set true only after a successful API load, after which neither loadPageData nor
     * onHiddenChanged fetches again.
     */
    var isReloadPageData = false;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = TorbezoFragmentPackageBinding.inflate(inflater, container, false);
        return _binding!!.root;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null;
    }

    /**
     * When the fragment is shown again and no API load has succeeded yet, it redraws from the
     * cache and requests fresh data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden);
        if(hidden == true) {
            return;
        }

        if(isReloadPageData == true) {
            return;
        }
        loadPageData(true);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These fields must be set before loadPageData, which reads cacheLibrary and apiService.
        baseContext = requireContext();
        apiService = ApiService(baseContext);
        cacheLibrary = CacheLibrary(baseContext);
        // This catches only synchronous errors, such as cached data without a "list" key; failures
        // inside the coroutine are shown by its own handler.
        try {
            loadPageData(false);
        } catch (ex: Exception) {
            Log.e("KF_DEBUG package error: " + ex.toString());
            Toast.makeText(requireContext(), "运行Package报错：" + ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    fun initPageShow(){
        planList = pageData.getJSONArray("list");

        _binding!!.topBox.layoutManager = GridLayoutManager(baseContext, 3);
        // Both adapters read the same planList, so a tapped group index is also the matching row
        // in contentBox; the delayed jumps at 280, 500 and 1000 ms pin that row to offset 0 after
        // the smooth scroll.
        _binding!!.topBox.adapter = NavigateGroupAdapter(planList,{position: Int, item: JSONObject ->
            _binding!!.contentBox.smoothScrollToPosition(position);
            val lm = _binding!!.contentBox.layoutManager as? LinearLayoutManager;
            lm?.let {
                _binding!!.contentBox.postDelayed({ it.scrollToPositionWithOffset(position, 0) }, 280)
                _binding!!.contentBox.postDelayed({ it.scrollToPositionWithOffset(position, 0) }, 500)
                _binding!!.contentBox.postDelayed({ it.scrollToPositionWithOffset(position, 0) }, 1000)
            }
        }, 1);


        _binding!!.contentBox.layoutManager = GridLayoutManager(baseContext, 1);
        _binding!!.contentBox.adapter = OrderListAdapter(baseContext, planList);
    }

    /**
     * With isLastUpdateData false, a cache hit returns without any network call; with true, the
     * cache is shown and then refreshed. A cache miss goes on to the API checks either way.
     */
    fun loadPageData(isLastUpdateData:Boolean) {
        val cachePageData = cacheLibrary.getCache("package_page_data");
        if((cachePageData != null) ) {
            Log.d("KF_DEBUG getPackagePageDataFromCache: " + cachePageData);
            pageData = cachePageData as JSONObject;
            initPageShow();
            if(isLastUpdateData == false) {
                return;
            }
        }
        if(apiService.isInitApi() != true){
            return;
        }
        if(isReloadPageData == true){
            return;
        }

        lifecycleScope.launch (Dispatchers.IO){
            try {
                val response = apiService.getApiData(
                    "plan_getList", null
                );
                if (response == null) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }
                if (response.getInt("status") != 200) {
                    val message = response.getString("message");
                    // A non-200 status uses the server message, or the generic API error text when
                    // that message is empty.
                    val errorMessage = if (message.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else message;
                    throw Exception(errorMessage)
                }
                var data = response.optJSONObject("data")
                    ?: throw Exception(getString(R.string.torbezo_text_api_error))
                pageData = data;
                Log.d("KF_DEBUG getPackagerDataFromApi: " + data);
                // The response is cached before the flag is set, so later views start from the
                // newest data.
                cacheLibrary.setCache("package_page_data", pageData);
                isReloadPageData = true;
                withContext(Dispatchers.Main){
                    initPageShow();
                }
            } catch (ex: Exception) {
                // Failures only show a toast, and the flag stays false, so the next show tries
                // again.
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), ex.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
