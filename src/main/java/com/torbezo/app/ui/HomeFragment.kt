/*
 * Drives a home screen that paints server-supplied JSON page data and a VPN control box backed by
 * the Clash service. onViewCreated builds the services and calls loadPageData, which paints any
 * cached copy at once, then fetches fresh data off the main thread and repaints; every paint goes
 * through initPageShow. initPageShow fills, in order, the notice, banner, control box,
 * registration strip, plan box, news list, contact text and a one-time update prompt. vpnState is
 * shared by the control button, the permission launcher and updateStateBoxStyle, which draws
 * values 0, 1 and 2 as closed, opening and opened. The banner auto-scroll runs on a main-looper
 * Handler and stops on pause, view destruction and user drags.
 */
package com.torbezo.app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.github.kr328.clash.ProxyActivity
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.util.scaleTraffic
import com.github.kr328.clash.core.util.trafficString
import com.github.kr328.clash.databinding.TorbezoActivityCartBinding
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import com.torbezo.app.R
import com.torbezo.app.adapter.HomeBannerAdapter
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.service.ApiService

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.torbezo.app.service.PassportService

import org.json.JSONObject

class HomeFragment : Fragment() {

    /**
     * Created in onViewCreated; the resume and unhide paths only reach passportService once
     * pageData is set, and pageData can only be set after these services exist.
     */
    internal lateinit var apiService: ApiService
    internal lateinit var passportService: PassportService
    /**
     * The root view from onViewCreated; initPageShow looks up the banner and dot container through
     * it rather than through the binding.
     */
    private lateinit var savedView: View
    internal lateinit var cacheLibrary: CacheLibrary
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Set in onCreateView and cleared in onDestroyView, so coroutines that may finish after the
     * view is gone re-read it with `?: return@launch` instead of using `!!`.
     */
    internal var _binding: TorbezoActivityCartBinding? = null
    /**
     * Bound to the main looper, so the banner runnable always calls setCurrentItem on the UI
     * thread.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Read once in onViewCreated; when false, loadPageData paints only the cached copy and never
     * fetches.
     */
    internal var isInitApi = false
    /**
     * Set only by a cache hit or a successful fetch, so every lifecycle repaint first checks
     * isInitialized; if neither has happened, the page stays unpainted.
     */
    internal lateinit var pageData: JSONObject
    /**
     * 0, 1 and 2 are the only values that updateStateBoxStyle draws; the control button reacts to
     * 0 and 2 only, so clicks while the value is 1 do nothing.
     */
    internal var vpnState: Int = 0
    /**
     * Raised at the start of initSubscribeConfig and lowered again only when that call fails.
     */
    internal var isInitSubscribeConfig = false
    /**
     * One of rule, direct, global or script, taken from the persisted Clash override; any other or
     * missing mode is stored as rule.
     */
    internal var vpnMode: String = "rule"
    /**
     * Makes the update prompt a one-shot per fragment instance, even though initPageShow runs on
     * every cache hit, fetch, resume and unhide.
     */
    private var isAlertUpdateClient = false
    private var autoScrollBannerRunnable: Runnable? = null
    private var homeBanner: ViewPager2? = null
    private var bannerPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var touchPauseCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Lets the first onResume after creation skip the repaint that onViewCreated has just started.
     */
    private var isFirstResume = true
    /**
     * Compared with a fresh passportService answer on resume and unhide: a change triggers a full
     * reload, no change only repaints from pageData.
     */
    private var isLogin = false

    /**
     * Registered during field initialisation, because activity-result launchers must be registered
     * before the fragment reaches the started state. Only a refused permission is handled here; an
     * accepted one leaves vpnState as it is.
     */
    internal val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // 未授予 VPN 权限时恢复为关闭状态
        if (result.resultCode != Activity.RESULT_OK) {
            // Drops back to the closed state so the button can be pressed again.
            vpnState = 0
            updateStateBoxStyle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.torbezo_fragment_home, container, false)
        // The binding wraps the inflated root; all later view access goes through _binding, which
        // therefore must not be used before this line or after onDestroyView.
        _binding = TorbezoActivityCartBinding.bind(rootView)
        return rootView
    }

    override fun onDestroyView() {
        // The auto-scroll is stopped and both page callbacks are unregistered so nothing keeps
        // driving or listening to the old ViewPager2 once a new view is built.
        super.onDestroyView()
        _binding = null
        stopBannerAutoScroll()
        bannerPageChangeCallback?.let { homeBanner?.unregisterOnPageChangeCallback(it) }
        touchPauseCallback?.let { homeBanner?.unregisterOnPageChangeCallback(it) }
        bannerPageChangeCallback = null
        touchPauseCallback = null
        homeBanner = null
    }

    /**
     * Covers show and hide transactions, where onResume is not called: a login change reloads the
     * data, otherwise the page is repainted from the data already held.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && this::pageData.isInitialized) {
            val newIsLogin = this.passportService.isLogin()
            if (this.isLogin != newIsLogin) {
                this.isLogin = newIsLogin
                this.loadPageData(null)
            } else {
                this.initPageShow()
            }
        }
    }

    /**
     * Stops the banner from advancing while the fragment is paused; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        stopBannerAutoScroll()
    }

    /**
     * Restarts the banner and then repaints, or reloads if the login state changed while the
     * fragment was away.
     */
    override fun onResume() {
        super.onResume()
        if (this::pageData.isInitialized) {
            // The first resume is skipped because onViewCreated has just loaded the page and
            // started the banner.
            if (this.isFirstResume) {
                // Only the first resume after creation takes this branch; later resumes restart
                // the banner and check the login state.
                this.isFirstResume = false
            } else {
                startBannerAutoScroll()
                val newIsLogin = this.passportService.isLogin()
                if (this.isLogin != newIsLogin) {
                    this.isLogin = newIsLogin
                    this.loadPageData(null)
                } else {
                    this.initPageShow()
                }
            }
        }
        // The flag is cleared even when the data had not arrived at the first resume.
        this.isFirstResume = false
    }

    /**
     * The refresh listener is set before the services exist, but a pull can only fire after this
     * method returns, by which time they are built unless construction threw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.savedView = view
        // The cast throws if the view bound as priceBox is not a SwipeRefreshLayout.
        swipeRefreshLayout = _binding!!.priceBox as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            Log.d("KF_DEBUG 触发下拉刷新")
            // The callback ends the spinner; isAdded guards against the fragment having been
            // removed while the fetch ran.
            loadPageData {
                if (isAdded) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
        // Any failure while building the services or the first load shows a toast, and the page
        // stays as inflated.
        try {
            val context = this.requireContext()
            this.apiService = ApiService(context)
            this.passportService = PassportService(context)
            this.cacheLibrary = CacheLibrary(context)
            this.isInitApi = apiService.isInitApi()
            this.isLogin = this.passportService.isLogin()
            this.loadPageData(null)
        } catch (e: Exception) {
            Log.e("KF_DEBUG home error: " + e.toString())
            Toast.makeText(requireContext(), "运行Home报错：" + e.message, Toast.LENGTH_SHORT).show()
        }
        // The payment-method dialog is independent of the page data and is wired once per view.
        _binding!!.alertPaymentMethod.setOnClickListener {
            AlertPaymentMethodDialog(this.requireContext()).show()
        }
    }

    /**
     * Two phases: a cached page is painted at once, then, when the API is ready, a fetch replaces
     * it. With a cache hit and a ready API, initPageShow runs twice: once from cache and once from
     * the network. The callback runs exactly once, either right away when there is no API or from
     * the finally block after the fetch.
     */
    private fun loadPageData(callback: (() -> Unit)?) {
        cacheLibrary.getCache("home_page_data").let {
            if (it != null) {
                Log.d("KF_DEBUG getHomePageDataFromCache: $it")
                // The cast throws if the cached value is not a JSONObject.
                this.pageData = it as JSONObject
                this.initPageShow()
            }
        }
        if (!this.isInitApi) {
            // No fetch will happen, so the caller's callback runs now, and the spinner is never
            // shown.
            callback?.invoke()
            return
        }
        // Tied to the view, so a fetch that ends after the view is gone does not touch it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The nested launches are children of this IO coroutine that run on Main, so view and
            // pageData writes happen on the UI thread.
            try {
                this.launch(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = true
                }

                // Runs on Dispatchers.IO, so the network call does not block the UI thread.
                val result = apiService.fetchPageData("home/page_data")
                // Only a code equal to 200 replaces the page; any other code leaves the current
                // data and view in place, with no message.
                if (result["code"] == 200) {
                    // A missing or non-object data field is turned into an exception, so the catch
                    // logs it and the page stays unchanged.
                    val dataObj = result["data"] as? JSONObject ?: throw Exception("页面数据结构异常")
                    this.launch(Dispatchers.Main) {
                        // pageData is written on Main so that it never changes while initPageShow
                        // is reading it.
                        this@HomeFragment.pageData = dataObj
                        cacheLibrary.setCache("home_page_data", dataObj)
                        this@HomeFragment.initPageShow()
                    }
                }
            } catch (e: Exception) {
                Log.e("KF_DEBUG loadHomePageData: 发生异常 " + e.toString())
            } finally {
                // Runs after success, non-200 codes and exceptions alike, so the spinner always
                // stops and the callback always fires.
                this.launch(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = false
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Needs pageData set and _binding non-null. It can run many times, so every section clears or
     * overwrites what an earlier run drew (dot views, news views, page callbacks, click listeners)
     * instead of adding to it.
     */
    internal fun initPageShow() {
        // 处理公告
        val notice = this.pageData.optJSONObject("notice")
        // Without a notice object, the text from the previous paint is kept.
        if (notice != null) {
            // org.json optString never returns null, so the title is always written, and a notice
            // without a title clears the text.
            notice.optString("title")?.let { title ->
                _binding!!.feeRemark.text = title
            }
        }

        // 处理banner
        val bannerArray = this.pageData.optJSONArray("banner_list")
        // When banner_list is absent, the banner, dots and auto-scroll keep whatever the last
        // paint set up.
        if (bannerArray != null) {
            // Entries that are not objects or have no img_url are dropped. For example,
            // [{img_url:"a"}, {}, {img_url:""}] gives ["a"], so one dot is drawn.
            val urls = buildList {
                for (i in 0 until bannerArray.length()) {
                    bannerArray.optJSONObject(i)?.optString("img_url")
                        ?.takeIf { it.isNotEmpty() }
                        ?.let(::add)
                }
            }

            homeBanner = this.savedView.findViewById(R.id.homeBanner)
            homeBanner?.adapter = HomeBannerAdapter(urls)

            val dotContainer = this.savedView.findViewById<LinearLayout>(R.id.dotContainer)
            // Clears the dots from the previous paint, so the count always matches the current
            // urls.
            dotContainer.removeAllViews()

            // Old callbacks are removed before new ones are added, so repeated paints do not stack
            // listeners on the pager.
            bannerPageChangeCallback?.let { homeBanner?.unregisterOnPageChangeCallback(it) }
            touchPauseCallback?.let { homeBanner?.unregisterOnPageChangeCallback(it) }

            val dots = mutableListOf<ImageView>()
            // One dot per kept url. The size and margins are raw pixels, because LayoutParams
            // takes pixels.
            repeat(urls.size) {
                val dot = ImageView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(20, 20).apply { setMargins(8, 0, 8, 0) }
                    setImageResource(R.drawable.torbezo_style_home_banner_dot_normal)
                }
                dotContainer.addView(dot)
                dots.add(dot)
            }
            // The first dot starts active to match the pager's initial page 0.
            dots.firstOrNull()?.setImageResource(R.drawable.torbezo_style_home_banner_dot_active)

            // 页面切换监听
            bannerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                // The list captured here belongs to this paint; the unregistering above keeps
                // stale lists from receiving page events.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // With no urls there are no dots, and the modulo below would divide by zero.
                    if (dots.isEmpty()) return
                    // Maps any page index onto a dot. For example, with 5 dots, position 7 lights
                    // dot 2.
                    val realPos = position % dots.size
                    dots.forEachIndexed { index, imageView ->
                        imageView.setImageResource(
                            if (index == realPos)
                                R.drawable.torbezo_style_home_banner_dot_active
                            else
                                R.drawable.torbezo_style_home_banner_dot_normal
                        )
                    }
                }
            }
            homeBanner?.registerOnPageChangeCallback(bannerPageChangeCallback!!)

            // 拖动时暂停自动滚动
            var isDragging = false
            // isDragging is local to this paint and shared only by this callback's two branches.
            touchPauseCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Only a drag by the user sets the flag, so page changes made by the
                    // auto-scroll pass through idle without restarting it.
                    when (state) {
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            isDragging = true
                            stopBannerAutoScroll()
                        }
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            if (isDragging) {
                                isDragging = false
                                // Restarting rearms the 3-second delay from the moment the user
                                // lets go.
                                startBannerAutoScroll()
                            }
                        }
                    }
                }
            }
            homeBanner?.registerOnPageChangeCallback(touchPauseCallback!!)

            // 启动自动滚动
            startBannerAutoScroll()
        }

        // 控制盒
        val binding = _binding!!
        val textTime = binding.textTime
        val changeBox = binding.paymentBox as LinearLayout
        val scrollBox = binding.scrollBox as TextView
        val btnChange = binding.btnViewNopayOrder

        // A missing plan_id counts as 0, which means no plan.
        val planId = this.pageData.optInt("plan_id", 0)
        val isPlanExpire = this.pageData.optBoolean("is_plan_expire", false)
        // Any of the three conditions forces the closed look with a gray button, and no open or
        // close action is wired in this branch.
        if (!this.isLogin || planId <= 0 || isPlanExpire) {
            // Overwrites any earlier state, so a stale opened state is not shown for a user who
            // cannot connect.
            vpnState = 0
            changeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
            textTime.setText(R.string.torbezo_home_control_state_closed)
            textTime.setTextColor(Color.parseColor("#000000"))
            scrollBox.text = ""
            btnChange.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_gray)
            btnChange.setText(R.string.torbezo_home_control_btn_open)
            btnChange.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            // The listener reads vpnState when clicked, not when set, so it follows changes made
            // by the launcher and other code.
            btnChange.setOnClickListener {
                // The state is only set back to 0 after stopClashQuietly returns, and the box is
                // then redrawn to match.
                if (vpnState == 2) { // 关闭
                    lifecycleScope.launch {
                        stopClashQuietly(requireContext())
                        vpnState = 0
                        updateStateBoxStyle()
                    }
                } else if (vpnState == 0) { // 打开
                    lifecycleScope.launch {
                        openClashVpn()
                    }
                }
            }

            // Checked here and again inside the coroutine, because the coroutine may run after the
            // fragment has lost its view or context.
            if (isAdded() && context != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // 检查 Fragment 是否依然活跃，避免异步返回时崩溃
                        if (!isAdded || context == null || _binding == null) return@launch
                        controlStateBoxAction(this@HomeFragment)
                    } catch (e: Exception) {
                        Log.e("KF_DEBUG 初始化控制状态盒子异常: ${e.toString()}")
                        Toast.makeText(requireContext(), "初始化控制状态盒子异常: " + e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Log.e("KF_DEBUG HomeFragment Fragment 未准备好，跳过 initControlStateBox")
            }
        }

        // 注册条
        val regBox = binding.navBar as LinearLayout
        // Logged-in users never see the strip; for others, the price text and both buttons lead to
        // login.
        if (this.isLogin) {
            regBox.visibility = View.GONE
        } else {
            regBox.visibility = View.VISIBLE
            val regText = this.pageData.optString("reg_text")
            binding.textPrice.text = regText
            binding.btnPay.setOnClickListener {
                AuthUtil.openLoginPage(requireContext())
            }
            // This replaces the listener that the control box may have set on the same button
            // earlier in this paint.
            binding.btnViewNopayOrder.setOnClickListener {
                AuthUtil.openLoginPage(requireContext())
            }
        }

        // 套餐置空、过期、流量签到
        val loadingBox = binding.loadingBox as LinearLayout
        // Plan states are tested in order: no plan, then expired, then run out. The first match
        // wins, so plan_id 0 together with is_plan_expire true shows the no-plan text.
        if (!this.isLogin) {
            loadingBox.visibility = View.GONE
        } else {
            // Despite its name, this holds the plan id itself; the expired branch puts it in the
            // page path.
            val isPlanEmpty = this.pageData.optInt("plan_id", 0)
            val text = binding.textName
            val btn = binding.btnCancelNopayOrder

            if (isPlanEmpty <= 0) {
                // 套餐不存在
                loadingBox.visibility = View.VISIBLE
                text.text = getString(R.string.torbezo_home_plan_empty_text)
                btn.text = getString(R.string.torbezo_home_plan_empty_btn)
                btn.setOnClickListener {
                    Log.d("KF_DEBUG 点击购买")
                    val url = "${AuthUtil.getWebUrl(requireContext())}#/plan"
                    val params = mapOf("language" to "zh-CN")
                    AuthUtil.openWebview(this@HomeFragment, url, params)
                }
                // Rewrites the control box that the closed branch above already drew, turning its
                // button into a balance display.
                lifecycleScope.launch {
                    try {
                        binding.textTime.setText(R.string.torbezo_home_control_fee_title)
                        binding.paymentBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
                        binding.textTime.setTextColor(Color.parseColor("#000000"))
                        // Falls back to "-" when balance is missing.
                        val feeBalance = this@HomeFragment.pageData.optString("balance", "-")
                        binding.btnViewNopayOrder.setText("余额：$feeBalance")
                        binding.btnViewNopayOrder.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_second)
                        (binding.scrollBox as TextView).text = "请先购买套餐后使用"
                    } catch (e: Exception) {
                        Log.e("KF_DEBUG 空置 套餐异常：" + e.toString())
                    }
                }
            } else {
                // Reached only with a positive plan id.
                val isExpire = this.pageData.optBoolean("is_plan_expire", false)
                if (isExpire) {
                    // 套餐过期
                    loadingBox.visibility = View.VISIBLE
                    text.text = getString(R.string.torbezo_home_plan_expire_text)
                    btn.text = getString(R.string.torbezo_home_plan_expire_btn)
                    btn.setOnClickListener {
                        // For example, plan_id 12 opens the page ending in #/plan/12.
                        val url = "${AuthUtil.getWebUrl(requireContext())}#/plan/$isPlanEmpty"
                        val params = mapOf("language" to "zh-CN")
                        AuthUtil.openWebview(this@HomeFragment, url, params)
                    }
                    lifecycleScope.launch {
                        try {
                            binding.textTime.setText(R.string.torbezo_home_control_state_closed)
                            binding.textTime.setTextColor(Color.parseColor("#000000"))
                            binding.paymentBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
                            binding.btnViewNopayOrder.setText(R.string.torbezo_home_control_plan_expire_btn)
                            binding.btnViewNopayOrder.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_second)
                            (binding.scrollBox as TextView).text = binding.textName.text
                        } catch (e: Exception) {
                            Log.e("KF_DEBUG 过期 套餐异常：" + e.toString())
                        }
                    }
                } else {
                    // The run-out case only shows the box; the control box keeps the open-plan
                    // look drawn earlier.
                    val isRunout = this.pageData.optBoolean("is_plan_runout", false)
                    if (isRunout) {
                        // 流量签到
                        loadingBox.visibility = View.VISIBLE
                        text.text = getString(R.string.torbezo_home_plan_runout_text)
                        btn.text = getString(R.string.torbezo_home_plan_runout_btn)
                        btn.setOnClickListener {
                            val url = "${AuthUtil.getWebUrl(requireContext())}#/plan"
                            val params = mapOf("language" to "zh-CN")
                            AuthUtil.openWebview(this@HomeFragment, url, params)
                        }
                    } else {
                        loadingBox.visibility = View.GONE
                    }
                }
            }
        }

        // 最新消息
        val newsBox = binding.feeBox
        if (!isLogin) {
            newsBox.visibility = View.GONE
        } else {
            // A missing news_list hides the box, but an empty array reaches the loop and ends
            // hidden through childCount.
            val newsList = pageData.optJSONArray("news_list")
            if (newsList == null) {
                newsBox.visibility = View.GONE
            } else {
                newsBox.removeAllViews() // 清除旧内容
                val density = requireContext().resources.displayMetrics.density
                // One density-independent pixel. For example, at density 2.0 the line is 2 px
                // tall, with 20 px margins above and below.
                val dividerHeightPx = (1 * density).toInt()
                for (i in 0 until newsList.length()) {
                    // Entries that are not objects are skipped without adding a view.
                    val item = newsList.optJSONObject(i) ?: continue
                    val title = item.optString("title", "无标题")
                    // The default only covers a missing key; a title that is present but empty
                    // drops the entry.
                    if (title.isEmpty()) continue
                    // A present but empty color falls back to the same default as a missing one.
                    val color = item.optString("color", "#333333").ifEmpty { "#333333" }

                    // 每一项显示成纯文案
                    val textView = TextView(context).apply {
                        text = title
                        textSize = 16f
                        setTextColor(Color.parseColor(color))
                        // 无点击逻辑，纯展示
                        setOnClickListener {
                        }
                    }
                    newsBox.addView(textView)
                    // 条间隔线（除最后一项外）
                    if (i < newsList.length() - 1) {
                        val dividerView = View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dividerHeightPx
                            ).apply {
                                topMargin = dividerHeightPx * 10
                                bottomMargin = dividerHeightPx * 10
                            }
                            setBackgroundColor(Color.parseColor("#f0f0f0"))
                        }
                        newsBox.addView(dividerView)
                    }
                }
                // 控制盒子显示
                newsBox.visibility = if (newsBox.childCount == 0) View.GONE else View.VISIBLE
            }
        }

        // 客服地址
        val kefuText = pageData.optString("kefu_text")
        // optString never returns null, so this always overwrites the contact text.
        if (kefuText != null) {
            _binding!!.paymentTitle.text = kefuText
        }

        // app更新提示
        val context = requireContext()
        if (!isAlertUpdateClient) {
            // The flag is raised before any checks, so missing version info or a failed lookup
            // also uses up the single attempt.
            isAlertUpdateClient = true
            val clientVersionInfo = pageData.optJSONObject("client_version_info")
            if (clientVersionInfo != null) {
                // A missing or zero alert_version_code means no prompt.
                val alertVersionCode = clientVersionInfo.optInt("alert_version_code")
                if (alertVersionCode > 0) {
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

                    // longVersionCode exists from API 28; older devices fall back to the
                    // deprecated int versionCode.
                    val clientVersionCode: Long = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            packageInfo.longVersionCode
                        } else {
                            @Suppress("DEPRECATION")
                            packageInfo.versionCode.toLong()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0L
                    }
                    // A failed lookup gives 0, which skips the prompt rather than always showing
                    // it.
                    if (clientVersionCode > 0L) {
                        Log.d("KF_DEBUG clientVersionCode: $clientVersionCode, alertVersionCode: $alertVersionCode")
                        // For example, installed 41 with alert 42 shows the prompt; installed 42
                        // does not.
                        if (clientVersionCode < alertVersionCode) {
                            // setCanceledOnTouchOutside is applied to the dialog returned by
                            // show(), so a tap outside does not dismiss it; only the two buttons
                            // do.
                            AlertDialog.Builder(context).setTitle(getString(R.string.torbezo_version_update_dialog_title))
                                .setMessage(getString(R.string.torbezo_version_update_dialog_message))
                                .setNegativeButton(getString(R.string.torbezo_version_update_dialog_btn_cancel),
                                    DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                                .setPositiveButton(getString(R.string.torbezo_version_update_dialog_btn_confirm),
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        try {
                                            val url = clientVersionInfo.optString("client_download_url")
                                            // Only URLs starting with http, which includes https,
                                            // are opened; anything else shows a toast with the raw
                                            // value.
                                            if (url != null && url.startsWith("http")) {
                                                val params = mapOf("language" to "zh-CN")
                                                AuthUtil.openWebview(this@HomeFragment, url, params)
                                            } else {
                                                Toast.makeText(context, "下载链接异常：$url",
                                                    Toast.LENGTH_SHORT).show()
                                            }
                                        } catch (e: Exception) {
                                            Log.e("KF_DEBUG 点击下载链接异常：" + e.toString())
                                        }
                                        dialog.dismiss()
                                    }).show()
                                .setCanceledOnTouchOutside(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses three separate checks on vpnState, so any value other than 0, 1 or 2 leaves the control
     * box as it was, while the mode and node boxes below are still redrawn. It reassigns their
     * click listeners on every call.
     */
    internal fun updateStateBoxStyle() {
        val binding = _binding!!
        val changeBox = binding.paymentBox as LinearLayout
        val textTime = binding.textTime
        val scrollBox = binding.scrollBox as TextView
        val btnChange = binding.btnViewNopayOrder
        // The closed state draws a green open button; the no-plan branch of initPageShow draws a
        // gray one instead.
        if (this.vpnState == 0) {
            changeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
            textTime.setText(R.string.torbezo_home_control_state_closed)
            scrollBox.text = ""
            textTime.setTextColor(Color.parseColor("#000000"))
            btnChange.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_green)
            btnChange.setText(R.string.torbezo_home_control_btn_open)
            btnChange.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // The opening state shows a yellow button that the click handler ignores, because it only
        // acts on states 0 and 2.
        if (this.vpnState == 1) {
            changeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
            textTime.setText(R.string.torbezo_home_control_state_opening)
            scrollBox.text = ""
            textTime.setTextColor(Color.parseColor("#000000"))
            btnChange.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_yellow)
            btnChange.setText(R.string.torbezo_home_control_btn_opening)
            btnChange.setTextColor(Color.parseColor("#333333"))
        }
        // The opened state keeps the scroll box text until the traffic read below replaces it.
        if (this.vpnState == 2) {
            changeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_main_green)
            textTime.setText(R.string.torbezo_home_control_state_opened)
            textTime.setTextColor(Color.parseColor("#FFFFFF"))
            btnChange.setBackgroundResource(R.drawable.torbezo_style_home_control_btn_yellow)
            btnChange.setText(R.string.torbezo_home_control_btn_close)
            btnChange.setTextColor(Color.parseColor("#333333"))
            // 显示流量
            if (this.vpnState == 2) {
                // Reads the traffic once per call; the figure is not refreshed until this method
                // runs again.
                viewLifecycleOwner.lifecycleScope.launch {
                    val traffic = getClashTraffic()
                    ((_binding ?: return@launch).scrollBox as TextView).text = traffic
                }
            }
        }

        // 模式盒子
        if (isLogin) {
            val modeBox = binding.btnBox
            val textModeName = binding.textBalance
            val textModeValue = binding.textContent
            // Gray text means not connected; the green variant is used only in state 2.
            if (this.vpnState != 2) {
                modeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
                textModeName.setTextColor(Color.parseColor("#333333"))
                textModeValue.setTextColor(Color.parseColor("#333333"))
            } else {
                modeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_second_green)
                textModeName.setTextColor(Color.parseColor("#155724"))
                textModeValue.setTextColor(Color.parseColor("#155724"))
            }
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // Reads the persisted override, so the label shows the saved mode even while
                    // the VPN is off.
                    val clashMode = withClash { queryOverride(Clash.OverrideSlot.Persist) }.mode?.toString()
                    Log.d("KF_DEBUG clash当前模式：$clashMode")
                    vpnMode = when (clashMode) {
                        "Rule" -> "rule"
                        "Direct" -> "direct"
                        "Global" -> "global"
                        "Script" -> "script"
                        else -> "rule"
                    }
                    // Any mode not matched above has already been stored as rule, so it shows the
                    // rule label.
                    val modeName = when (vpnMode) {
                        "rule" -> "智能模式"
                        "direct" -> "全站直连"
                        "global" -> "全局模式"
                        "script" -> "脚本模式"
                        else -> "智能模式"
                    }
                    (_binding ?: return@launch).textContent.text = modeName
                } catch (e: Exception) {
                    Log.e("KF_DEBUG 获取模式异常：" + e.toString())
                }
            }
            // Toggles only between global and rule: any mode other than global, including direct
            // or script, switches to global.
            modeBox.setOnClickListener {
                // The box stays disabled until the write finishes, so quick repeat taps cannot
                // start overlapping patches; finally always enables it again.
                modeBox.isEnabled = false
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // 在智能模式与全局模式之间切换
                        val newMode = if (vpnMode == "global") "rule" else "global"
                        // Reads, changes and writes back the same persisted override, so its other
                        // settings are kept.
                        withClash {
                            val override = queryOverride(Clash.OverrideSlot.Persist)
                            override.mode = if (newMode == "global") TunnelState.Mode.Global else TunnelState.Mode.Rule
                            patchOverride(Clash.OverrideSlot.Persist, override)
                        }
                        // The label and vpnMode change only after the patch succeeds; on failure
                        // both keep their old values.
                        vpnMode = newMode
                        textModeValue.text = if (newMode == "global") "全局模式" else "智能模式"
                    } catch (e: Exception) {
                        Log.e("KF_DEBUG 切换模式异常：" + e.toString())
                    } finally {
                        modeBox.isEnabled = true
                    }
                }
            }
        }

        // 节点盒子
        if (isLogin) {
            // Shown only to logged-in users; colors follow the same state-2 rule as the mode box.
            val nodeBox = binding.feeBar as LinearLayout
            val textNodeName = binding.textData
            val textNodeValue = binding.textFee
            if (this.vpnState != 2) {
                nodeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_gray)
                textNodeName.setTextColor(Color.parseColor("#333333"))
                textNodeValue.setTextColor(Color.parseColor("#333333"))
            } else {
                nodeBox.setBackgroundResource(R.drawable.torbezo_style_home_control_box_second_green)
                textNodeName.setTextColor(Color.parseColor("#155724"))
                textNodeValue.setTextColor(Color.parseColor("#155724"))
            }
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // The same literal names the profile created in initSubscribeConfig; a null
                    // answer shows as empty text.
                    val selectedProxy = withClash {
                        // 使用扩展函数
                        getProxyState("TORBEZO")
                    }
                    (_binding ?: return@launch).textFee.text = selectedProxy ?: ""
                } catch (e: Exception) {
                    Log.e("KF_DEBUG 获取节点异常：" + e.toString())
                }
            }
            // Opens the proxy selection screen; the node text refreshes the next time this method
            // runs.
            nodeBox.setOnClickListener {
                startActivity(Intent(requireContext(), ProxyActivity::class.java))
            }
        }
    }

    /**
     * Stopping first keeps at most one runnable queued, even when several paths start the scroll.
     */
    internal fun startBannerAutoScroll() {
        stopBannerAutoScroll()
        val runnable = object : Runnable {
            override fun run() {
                // A missing pager or adapter counts as page 0 of 0.
                val pos = homeBanner?.currentItem ?: 0
                val count = homeBanner?.adapter?.itemCount ?: 0
                // Advances one page every 3 seconds and wraps to 0 at the end. For example, with 3
                // pages: 0, 1, 2, 0.
                if (pos < count - 1) {
                    homeBanner?.setCurrentItem(pos + 1, true)
                } else {
                    // The jump back to the first page is not animated, so it does not scroll back
                    // across every page.
                    homeBanner?.setCurrentItem(0, false)
                }
                // The runnable reposts itself, so it runs until stopBannerAutoScroll removes it.
                handler.postDelayed(this, 3000)
            }
        }
        autoScrollBannerRunnable = runnable
        // The first move comes 3 seconds after start, not at once.
        handler.postDelayed(runnable, 3000)
    }

    /**
     * Removes only the runnable this class posted, and does nothing if none is pending.
     */
    internal fun stopBannerAutoScroll() {
        autoScrollBannerRunnable?.let {
            handler.removeCallbacks(it)
            autoScrollBannerRunnable = null
        }
    }

    /**
     * Rebuilds the subscription from scratch: it builds the URL, deletes every profile, creates a
     * URL profile named TORBEZO, and commits it. It returns true only when the whole sequence
     * completes; any exception inside the try lowers the flag, shows a toast and returns false.
     */
    internal suspend fun initSubscribeConfig(): Boolean {
        isInitSubscribeConfig = true;
        // These two calls sit before the try, so their exceptions reach the caller with the flag
        // still raised.
        val apiHost = apiService.getCurrentApiHost()
        val loginInfo = passportService.getLoginInfo()
        // Without login info or a sub_token, the token part of the URL is empty.
        val subToken = loginInfo?.get("sub_token") ?: ""
        val url = "$apiHost/sbs.php?tk=$subToken"
        try {
            Log.d("KF_DEBUG 开始初始化订阅")
            Toast.makeText(
                requireContext(),
                R.string.torbezo_home_control_init_subscribe_start,
                Toast.LENGTH_LONG
            ).show()

            // 1. 彻底清理数据库中所有旧的 Profiles
            // 这一步能确保即便数据库里还有以前的坏数据，也会被连根拔起
            deleteAllClashProfiles()
            // Deleting first leaves this new profile as the only one, so later active() and update
            // calls refer to it.
            val uuid = withProfile { create(Profile.Type.Url, "TORBEZO", url, false) }

            // commit() throws on failure, which sends control to the catch block.
            withProfile { commitSubscribeConfig(this, uuid) }
        } catch (e: Exception) {
            // Lowered so that a later attempt can try the whole sequence again.
            isInitSubscribeConfig = false
            android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG initSubscribeConfig 运行失败", e)
            Toast.makeText(
                requireContext(),
                R.string.torbezo_home_control_init_subscribe_fail,
                Toast.LENGTH_SHORT
            ).show()
            return false;
        }
        return true;
    }

    /**
     * Returns true only when an active profile exists and has a non-empty name; a missing profile
     * or any exception gives false.
     */
    internal suspend fun checkSubscribeConfig(): Boolean {
        try {
            // An exception from the profile service is logged and treated as having no
            // configuration.
            val activeProfile = withProfile {
                active()
            }

            if (activeProfile != null && activeProfile.name.isNotEmpty()) {
                Log.d("KF_DEBUG 已存在活跃订阅配置: ${activeProfile.name}")
                return true;
            } else {
                Log.d("KF_DEBUG 没有活跃的订阅配置")
                return false;
            }
        } catch (e: Exception) {
            Log.e("KF_DEBUG checkSubscribeConfig 异常 $e")
        }
        return false;
    }

    /**
     * Updates the active profile at most once an hour, using a seconds timestamp kept in the
     * cache. The timestamp is saved only after a successful update, so a failed update is retried
     * on the next call.
     */
    internal suspend fun updateClashProfile() {
        // Seconds, to match the stored value and the 3600-second window.
        val currentTime = System.currentTimeMillis() / 1000 // 秒
        // A missing or unparsable timestamp counts as 0, so the first call always updates.
        val lastUpdate = cacheLibrary.getCache("clash_profile_update_time")?.toString()?.toLongOrNull() ?: 0L
        val diff = currentTime - lastUpdate

        // abs also skips when the stored time is up to an hour in the future. For example, last
        // 1000 and now 4000 gives a diff of 3000, so the update is skipped and 600 seconds are
        // logged as remaining.
        if (abs(diff) < 3600) {
            Log.d("KF_DEBUG 订阅更新间隔未到，跳过本次更新（剩余 ${3600 - diff} 秒）")
            return
        }

        // Without an active profile, the thrown exception ends the call here without touching the
        // timestamp.
        try {
            withProfile {
                update(active()?.uuid ?: throw Exception("没有活跃的配置可更新"))
            }
        } catch (e: Exception) {
            android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG updateClashProfile 失败", e)
            return
        }

        try {
            cacheLibrary.setCache("clash_profile_update_time", currentTime.toString())
        } catch (e: Exception) {
            android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG updateClashProfile 失败", e)
            return
        }
    }

    /**
     * Returns the formatted total, or "-" when the query or the formatting throws.
     */
    internal suspend fun getClashTraffic(): String {
        val traffic = try {
            withClash {
                queryTotalTraffic()
            }
        } catch (e: Exception) {
            android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG 获取流量失败", e)
            return "-"
        }
        try {
            // The Long holds two 32-bit counts in its high and low halves; each is scaled on its
            // own, then the two are summed. For example, 0x0000000200000003 gives 2 and 3 before
            // scaling.
            return trafficString((traffic ushr 32).scaleTraffic() + (traffic and 0xFFFFFFFF).scaleTraffic())
        } catch (e: Exception) {
            android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG 获取流量失败", e)
        }
        return "-"
    }

    /**
     * Lists all profiles, then deletes each one in a single profile-service call. Exceptions are
     * not caught here, so they reach the caller, which in initSubscribeConfig is its catch block.
     */
    internal suspend fun deleteAllClashProfiles() {
        // 获取当前所有的 Profile 列表
        val profiles = withProfile { queryAll() }

        // An empty list skips the second service call.
        if (profiles.isNotEmpty()) {
            // 遍历并删除每一个 Profile
            withProfile {
                profiles.forEach { delete(it.uuid) }
            }
        }
    }
}
