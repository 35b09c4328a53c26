/*
 * Shows a navigation page with a list of groups beside a sectioned list of sites, both built from
 * one JSON page object. loadPageData draws any cached page at once, then, if the API is ready and
 * the cache is missing or stale, fetches fresh data on the IO dispatcher. It saves the data and
 * the fetch time to the cache and redraws on the main thread. initPageShow flattens groups and
 * sites into sectionedList, which the group click handler searches in order to scroll. Tapping a
 * site opens its link only while the proxy service reports it is running.
 */
package com.torbezo.app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoFragmentNavigateBinding
import com.torbezo.app.R
import com.torbezo.app.adapter.NavigateContentAdapter
import com.torbezo.app.adapter.NavigateGroupAdapter
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.service.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class NavigateFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; initPageShow dereferences it with !!,
     * so it must run while the view exists.
     */
    private var _binding: TorbezoFragmentNavigateBinding? = null
    private lateinit var baseContext: Context
    private lateinit var apiService: ApiService
    private lateinit var cacheLibrary: CacheLibrary
    /**
     * Filled from the cache or the API before initPageShow reads it; reading it unset throws.
     */
    private lateinit var pageData: JSONObject
    /**
     * Set after a successful API load, so later loadPageData calls on this fragment instance skip
     * the network.
     */
    private var isReloadPageData: Boolean = false
    private lateinit var siteList: JSONArray
    private lateinit var groupList: JSONArray
    /**
     * Holds each group's header object (isHeader true), followed by that group's site objects; the
     * content adapter and the group click handler share it.
     */
    private var sectionedList: JSONArray = JSONArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TorbezoFragmentNavigateBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The context and helpers are created before loadPageData, which uses both helpers.
        baseContext = requireContext()
        apiService = ApiService(baseContext)
        cacheLibrary = CacheLibrary(baseContext)
        // Catches only synchronous failures, such as a bad cached page; errors inside the launched
        // coroutine are reported by its own catch.
        try {
            loadPageData()
        } catch (e: Exception) {
            Log.e("KF_DEBUG nav error: $e")
            Toast.makeText(requireContext(), "运行Nav报错：" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initPageShow() {
        groupList = pageData.getJSONArray("group_list")
        siteList = pageData.getJSONArray("site_list")

        // Maps a group index to the first header in sectionedList with the same name. For example,
        // if group A has 2 sites, B's header sits at position 3, so tapping B scrolls there with a
        // 20 px offset.
        val groupAdapter = NavigateGroupAdapter(groupList, { groupIndex: Int ->
            val recyclerView = _binding!!.contentBox
            val linearLayoutManager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
            if (linearLayoutManager != null) {
                var targetPos = -1
                sectionedList?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val item = arr.getJSONObject(i)
                        if (item.optBoolean("isHeader", false)) {
                            // 对比组名
                            val group = groupList?.getJSONObject(groupIndex)
                            val groupName = group?.optString("name")
                            if (item.optString("name") == groupName) {
                                targetPos = i
                                break
                            }
                        }
                    }
                }
                // targetPos stays -1 when no header matches, for example a group without
                // site_keys, and then nothing scrolls.
                if (targetPos >= 0) {
                    linearLayoutManager.scrollToPositionWithOffset(targetPos, 20)
                }
            }
        }, 0)
        _binding!!.groupBox.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        _binding!!.groupBox.adapter = groupAdapter

        // 构建 key 到 site 的索引
        val iconUrl = pageData.optString("icon_url")
        // If site keys repeat, the later site overwrites the earlier one, so the last one wins.
        val siteListMap = mutableMapOf<String, JSONObject>()
        for (i in 0 until siteList.length()) {
            val site = siteList.getJSONObject(i)
            siteListMap[site.optString("key")] = site
        }

        val newSectionedList = JSONArray()
        for (i in 0 until groupList.length()) {
            val group = groupList.getJSONObject(i)
            val siteKeys = group.optJSONArray("site_keys")
            // A group with no site_keys array gets no header, while a group with an empty array
            // still gets a header with no sites beneath it.
            if (siteKeys == null) continue
            val header = JSONObject()
            header.put("isHeader", true)
            header.put("name", group.getString("name"))
            header.put("describe", group.optString("describe", ""))
            newSectionedList.put(header)
            for (j in 0 until siteKeys.length()) {
                val siteKey = siteKeys.getString(j)
                // Keys missing from site_list are skipped without error.
                siteListMap[siteKey]?.let { newSectionedList.put(it) }
            }
        }

        sectionedList = newSectionedList
        val adapter = NavigateContentAdapter(sectionedList, iconUrl, { siteItem: JSONObject ->
            lifecycleScope.launch(Dispatchers.Main) {
                // check clash running or not
                val isClashRunning = activity is com.github.kr328.clash.MainActivity && com.github.kr328.clash.remote.Remote.broadcasts.clashRunning
                // The check runs before any URL is built, so no link opens while the service is
                // stopped.
                if (!isClashRunning) {
                    Toast.makeText(baseContext, R.string.torbezo_nav_error_vpn_close, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // 获取 siteItem 的链接
                val key = siteItem.optString("key")
                // When detail is true, the URL is a detail page built from the key; otherwise it
                // is the link field, which is an empty string if absent.
                val url = if (siteItem.optBoolean("detail")) {
                    "https://www.linkdirectory.example/detail-${key}.html"
                } else {
                    siteItem.optString("link")
                }
                Log.d("KF_DEBUG, url: $url")

                // 跳转到 url
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Prefers Chrome, but falls back to any app that handles the URL if Chrome cannot
                // resolve it. A link no app handles shows the error instead of crashing.
                intent.setPackage("com.android.chrome")
                if (intent.resolveActivity(baseContext.packageManager) == null) {
                    intent.setPackage(null)
                }
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.showToast(baseContext, Toast.LENGTH_SHORT)
                }
            }
        }, 0)
        _binding!!.contentBox.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        _binding!!.contentBox.adapter = adapter
    }

    private fun loadPageData() {
        // 获取缓存数据
        val cacheData = cacheLibrary.getCache("navigate_page_data")
        // Cached data is drawn immediately, even if stale, so the page appears before any network
        // reply.
        if (cacheData != null) {
            Log.d("KF_DEBUG getNavigatePageDataFromCache: " + cacheData)
            pageData = cacheData as JSONObject
            initPageShow()
        }

        // Without an initialised API, only the cached page, if any, is shown.
        if (!apiService.isInitApi()) {
            return
        }

        // 判断是否需要缓存过期
        val timeOld = (cacheLibrary.getCache("navigate_page_time")?.toString()?.toLongOrNull()) ?: 0L
        val timeNow = System.currentTimeMillis() / 1000
        // A cache younger than 8 hours (28800 s) is kept. For example, data saved 3600 s ago is
        // kept, while data saved 30000 s ago is refetched. Without cached data, the page is always
        // fetched.
        if (cacheData != null && timeOld > (timeNow - (8 * 60 * 60))) {
            return
        }

        // 已经从api更新过，不再重复请求
        if (isReloadPageData) {
            return
        }

        // 获取api数据
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiData = apiService.getApiData("navigate_getData", null)
                // A null reply, a non-200 status or a missing data object each throws, so every
                // failure reaches the single catch below.
                if (apiData == null) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }
                // 判断 apiData.status 是否为200
                val status = apiData.getInt("status")
                if (status != 200) {
                    // getString throws if message is absent; that exception is also caught below
                    // and its own message is toasted.
                    var apiErrorMessage = apiData.getString("message")
                    if (apiErrorMessage.isNullOrEmpty()) {
                        apiErrorMessage = getString(R.string.torbezo_text_api_error)
                    }
                    throw Exception(apiErrorMessage)
                }
                // 判断 apiData.data 是否为null
                val apiDataData = apiData.optJSONObject("data")
                if (apiDataData == null) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }
                pageData = apiDataData
                Log.d("KF_DEBUG getNavigateDataFromApi: " + apiDataData)
                // 缓存api.data数据
                cacheLibrary.setCache("navigate_page_data", pageData)
                // timeNow was taken before the launch, so the stored time marks when the request
                // started.
                cacheLibrary.setCache("navigate_page_time", timeNow)
                isReloadPageData = true
                // 切回主线程刷新UI
                withContext(Dispatchers.Main) {
                    initPageShow()
                }
            }catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    e.showToast(requireContext(), Toast.LENGTH_LONG)
                }
            }
        }
    }
}
