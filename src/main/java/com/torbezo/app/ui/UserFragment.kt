/*
 * Shows the account page and keeps it in step with the login state. PassportService says whether a
 * user is signed in. The page JSON comes from CacheLibrary or ApiService, and initPageShow paints
 * the avatar, plan, balances, order tabs and ticket link from it. onViewCreated must run first,
 * because checkLoginState, loadPageData and the link-box setup all use the lateinit fields it
 * sets. loadPageData is the only way data arrives: it draws any cached copy at once, then, when
 * forced or uncached, fetches on IO and draws again on Main. Pull-to-refresh, showing the tab and
 * a login change seen on resume all force that fetch.
 */
package com.torbezo.app.ui

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoFragmentUserBinding
import com.torbezo.app.R
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.service.ApiService
import com.torbezo.app.service.PassportService
import com.torbezo.app.ui.order.ListActivity
import com.torbezo.app.ui.passport.LoginActivity
import com.torbezo.app.ui.passport.RegisterActivity
import com.torbezo.app.ui.ticket.ListActivity as TicketListActivity
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every render method reads views through _binding!!, so they may only run between onCreateView
 * and onDestroyView.
 */
class UserFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the inflated views are not held once
     * the fragment's view is gone.
     */
    private var _binding: TorbezoFragmentUserBinding? = null

    /**
     * Taken from requireContext in onViewCreated; dialogs, toasts, package lookups and the three
     * services are all built on it.
     */
    lateinit var baseContext: android.content.Context
    lateinit var apiService: ApiService
    lateinit var passportService: PassportService
    lateinit var cacheLibrary: CacheLibrary

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Last page JSON, from cache or API. It stays uninitialized while the user is a guest, which
     * is why initGuestLinkBox checks isInitialized and initPageShow returns for guests before
     * reading it.
     */
    lateinit var pageData: JSONObject
    /**
     * Snapshot of passportService.isLogin() taken by checkLoginState; onResume compares it with
     * the live value to notice a login or logout made on another screen.
     */
    private var isLogin: Boolean = false

    /**
     * Filled in onViewCreated and compared with latest_version_code from the server. It stays 0 if
     * reading it fails, and then any positive server code marks an update.
     */
    private var appVersionCode: Long = 0
    /**
     * Empty when the package has no version name; onViewCreated then shows "unknown" instead of a
     * v-prefixed name.
     */
    private var appVersionName: String = ""

    /**
     * Also copies the state into the binding's isLogin variable, so anything bound to it follows
     * the same value as this field.
     */
    fun checkLoginState() {
        // 设置是否已登录
        isLogin = passportService.isLogin()
        _binding!!.isLogin = isLogin
    }

    /**
     * Draws the page from isLogin and pageData. Guests get fixed strings plus login and register
     * buttons, and the method returns right there, so order tabs and ticket status are not wired
     * for them. For members each section sets both its text and its listeners, so a later call
     * with new data replaces the earlier state.
     */
    fun initPageShow() {
        // 头像
        if (!isLogin) {
            _binding!!.imgAvatar.setImageResource(R.drawable.torbezo_ic_user)
            _binding!!.textUsername.setText(R.string.torbezo_user_guest_name)
            _binding!!.textEmail.setText(getString(R.string.torbezo_user_guest_email))

            _binding!!.planName.setText(getString(R.string.torbezo_user_plan_name_guest))
            _binding!!.planDetail.setText(getString(R.string.torbezo_user_plan_detail_guest))
            // Guests have no usage, so the progress bar box is hidden.
            _binding!!.barBox.visibility = View.GONE
            _binding!!.btnLogin.setOnClickListener {
                startActivity(Intent(baseContext, LoginActivity::class.java))
            }
            _binding!!.btnRegister.setOnClickListener {
                startActivity(Intent(baseContext, RegisterActivity::class.java))
            }
            return
        } else {
            // 用户信息
            val username = pageData.optString("username")
            _binding!!.textUsername.setText(username)
            val email = pageData.optString("email")
            _binding!!.textEmail.setText(email)
            val avatarUrl = pageData.optString("avatar_url")
            // A missing avatar_url gives an empty string from optString, so the local icon is
            // kept.
            if (avatarUrl.isNotEmpty()) {
                // Clears any tint on the view so the loaded photo shows in its own colours rather
                // than tinted like the icon.
                _binding!!.imgAvatar.setImageTintList(null)

                // CenterInside followed by CircleCrop fits the picture inside the view and crops
                // it round; the local icon stands in while loading and when loading fails.
                Glide.with(_binding!!.imgAvatar.context)
                    .load(avatarUrl)
                    .transform(
                        CenterInside(),
                        CircleCrop()
                    )
                    .placeholder(R.drawable.torbezo_ic_user)
                    .error(R.drawable.torbezo_ic_user)
                    .into(_binding!!.imgAvatar)
            } else {
                _binding!!.imgAvatar.setImageResource(R.drawable.torbezo_ic_user)
            }
            _binding!!.imgAvatar.setOnClickListener { view ->
                startActivity(Intent(getContext(), ProfileActivity::class.java))
            }

            _binding!!.textUsername.setOnClickListener { view ->
                startActivity(Intent(getContext(), ProfileActivity::class.java))
            }
            _binding!!.textEmail.setOnClickListener { view ->
                startActivity(Intent(getContext(), ProfileActivity::class.java))
            }
        }

        // 套餐信息
        if (isLogin) {
            // A plan_id of 0 or no plan_id at all means no plan was bought: only a buy button
            // shows, and the second button is hidden.
            if (pageData.optInt("plan_id", 0) == 0) {
                // 未购买状态
                _binding!!.planName.setText(R.string.torbezo_user_plan_name_no)
                _binding!!.planDetail.setText(R.string.torbezo_user_plan_detail_no)
                _binding!!.planDetail.setTextColor("#FF0000".toColorInt())
                _binding!!.barBox.visibility = View.GONE

                _binding!!.btnPlan1.setText(R.string.torbezo_user_plan_btn_buy)
                _binding!!.btnPlan1.setOnClickListener(View.OnClickListener { view ->
                    openRenewPage()
                })
                _binding!!.btnPlan2.visibility = View.GONE

            } else {
                val planName = pageData.optString("plan_name", "-")
                _binding!!.planName.setText(planName)

                // Expired plan: the progress bar is hidden, the first button renews and the second
                // changes plan.
                if (pageData.optBoolean("is_plan_expire", false)) {
                    // 已过期
                    _binding!!.planDetail.setText(R.string.torbezo_user_plan_detail_expire)
                    _binding!!.planDetail.setTextColor("#FF0000".toColorInt())
                    _binding!!.barBox.visibility = View.GONE

                    _binding!!.btnPlan1.setText(R.string.torbezo_user_plan_btn_renew)
                    _binding!!.btnPlan1.setOnClickListener(View.OnClickListener { view ->
                        openRenewPage()
                    })
                    _binding!!.btnPlan2.visibility = View.VISIBLE
                    _binding!!.btnPlan2.setText(R.string.torbezo_user_plan_btn_change)
                    _binding!!.btnPlan2.setOnClickListener(UserFragmentClickListener(this, 2))
                } else {
                    // 套餐有效
                    val expireTime = pageData.optString("plan_expire_date", "-")
                    // Missing fields print as "-" or 0 in the detail string.
                    val expireDay = pageData.optInt("plan_expire_day", 0)
                    val resetTime = pageData.optString("plan_reset_time", "-")
                    _binding!!.planDetail.setText(
                        getString(
                            R.string.torbezo_user_plan_detail_info,
                            expireTime,
                            expireDay,
                            resetTime
                        )
                    )
                    // The colour is reset to black because an earlier render may have painted this
                    // same view red.
                    _binding!!.planDetail.setTextColor("#000000".toColorInt())

                    // plan_used_rate is read as a whole percent for the progress bar; a missing
                    // value gives 0.
                    val percent = pageData.optInt("plan_used_rate", 0)
                    _binding!!.planBar.setProgress(percent)
                    _binding!!.barBox.visibility = View.VISIBLE
                    val dataUsed = pageData.optString("plan_data_used")
                    val dataTotal = pageData.optString("plan_data_total")
                    _binding!!.planData.setText(
                        getString(
                            R.string.torbezo_user_plan_data,
                            dataUsed,
                            dataTotal
                        )
                    )
                    if (pageData.optBoolean("is_plan_runout", false)) {
                        _binding!!.planRunout.visibility = View.VISIBLE
                    } else {
                        _binding!!.planRunout.visibility = View.GONE
                    }

                    // Above 80 percent used, the first button creates a reset order and renew
                    // moves to the second. At exactly 80 the else branch runs, so the first button
                    // renews and the second changes plan.
                    if (percent > 80) {
                        _binding!!.btnPlan1.setText(R.string.torbezo_user_plan_btn_reset)
                        _binding!!.btnPlan1.setOnClickListener(View.OnClickListener { view ->
                            createResetOrder()
                        })
                        _binding!!.btnPlan2.visibility = View.VISIBLE
                        _binding!!.btnPlan2.setText(R.string.torbezo_user_plan_btn_renew)
                        _binding!!.btnPlan2.setOnClickListener(View.OnClickListener { view ->
                            openRenewPage()
                        })
                    } else {
                        _binding!!.btnPlan1.setText(R.string.torbezo_user_plan_btn_renew)
                        _binding!!.btnPlan1.setOnClickListener(View.OnClickListener { view ->
                            openRenewPage()
                        })
                        _binding!!.btnPlan2.visibility = View.VISIBLE
                        _binding!!.btnPlan2.setText(R.string.torbezo_user_plan_btn_change)
                        _binding!!.btnPlan2.setOnClickListener(UserFragmentClickListener(this, 2))
                    }
                }
            }
        }

        // 账户信息
        if (isLogin) {
            val symbol = pageData.optString("balance_symbol")
            val accountBalance = pageData.optDouble("account_balance")
            val commissionBalance = pageData.optDouble("commission_balance")
            // Double.toString formats the balance, so 12 prints as "12.0" after the symbol.
            _binding!!.textAccountBalance.setText(symbol + accountBalance.toString())
            _binding!!.textCommissionBalance.setText(symbol + commissionBalance.toString())
        }

        // 订单快捷按钮
        _binding!!.orderTabAll.setOnClickListener(View.OnClickListener { _ ->
            openOrderListPage("all")
        })
        _binding!!.orderTabNopay.setOnClickListener(View.OnClickListener { _ ->
            openOrderListPage("nopay")
        })
        _binding!!.orderTabFinish.setOnClickListener(View.OnClickListener { _ ->
            openOrderListPage("finish")
        })
        _binding!!.orderTabCancel.setOnClickListener(View.OnClickListener { _ ->
            openOrderListPage("cancel")
        })

        // 未支付订单颜色高亮标识
        if (pageData.optInt("nopay_order_id") > 0) {
            _binding!!.ivNopay.setColorFilter("#FF0000".toColorInt())
            _binding!!.tvNopay.setTextColor("#FF0000".toColorInt())
        } else {
            _binding!!.ivNopay.setColorFilter("#333333".toColorInt())
            _binding!!.tvNopay.setTextColor("#333333".toColorInt())
        }

        // 工单状态按钮
        var ticketStatusText = getString(R.string.torbezo_user_link_ticket)
        var ticketColor = "#555555".toColorInt()
        var ticketTextColor = "#333333".toColorInt()
        // Status 1 adds the waiting label in green and 2 adds the replied label in red. Any other
        // value, including a missing one (0), keeps the plain label and the grey defaults set
        // above.
        when (pageData.optInt("ticket_status")) {
            1 -> {
                // 等待客服回复
                ticketStatusText += " (" + getString(R.string.torbezo_ticket_status_waiting) + ")"
                ticketColor = "#0fac75".toColorInt()
                ticketTextColor = "#0fac75".toColorInt()
            }

            2 -> {
                // 客服已回复
                ticketStatusText += " (" + getString(R.string.torbezo_ticket_status_replied) + ")"
                ticketColor = "#FF0000".toColorInt()
                ticketTextColor = "#FF0000".toColorInt()
            }
        }
        _binding!!.tvTicket.setText(ticketStatusText)
        _binding!!.ivTicket.setColorFilter(ticketColor)
        _binding!!.tvTicket.setTextColor(ticketTextColor)

        _binding!!.linkTicket.setOnClickListener(View.OnClickListener { _ ->
            startActivity(Intent(getContext(), TicketListActivity::class.java))
        })
        _binding!!.linkInvite.setOnClickListener(View.OnClickListener { _ ->
            startActivity(Intent(getContext(), InviteActivity::class.java))
        })
        _binding!!.linkProfile.setOnClickListener(View.OnClickListener { _ ->
            startActivity(Intent(getContext(), ProfileActivity::class.java))
        })
        _binding!!.linkLogout.setOnClickListener(UserFragmentClickListener(this, 15))

        // Run again here so the download link can pick up client_version_info from data that has
        // just been loaded.
        initGuestLinkBox()
    }

    /**
     * With force false and a cache hit, it draws from cache and ends. Otherwise a network fetch
     * follows. Every path ends by running callback, and the refresh spinner relies on that to
     * stop.
     */
    fun loadPageData(force: Boolean, callback: (() -> Unit)?) {
        // Guests skip both cache and network, and the page is drawn from fixed strings.
        if (!isLogin) {
            initPageShow()
            callback?.invoke()
            return
        }

        // 尝试从缓存加载数据并应用
        val cachedPageData = cacheLibrary.getCache("user_page_data") as JSONObject?
        if (cachedPageData != null) {
            Log.d("KF_DEBUG getUserPageDataFromCache: " + cachedPageData)
            pageData = cachedPageData
            initPageShow()
            if (!force) {
                // 已有缓存且不强制更新，不处理
                if (callback != null) {
                    callback()
                }
                return
            }
        }
        // 后台线程获取页面信息并应用，前台线程接收返回刷新页面，同时更新缓存（下次使用）
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val result = apiService.getUserPageData()
                withContext(Dispatchers.Main) {
                    // getBoolean throws if "result" is missing or not a boolean; the catch below
                    // then only runs the callback and leaves the page as drawn.
                    if (result.getBoolean("result")) {
                        pageData = result.getJSONObject("data")
                        cacheLibrary.setCache(
                            "user_page_data",
                            pageData,
                            300 // 缓存5分钟
                        )
                        initPageShow()
                    } else {
                        // A failed result whose data carries logout=true signs the user out
                        // locally and redraws the page as a guest. Any other failure leaves the
                        // current page unchanged.
                        if (result.optJSONObject("data")?.optBoolean("logout", false) == true) {
                            Log.d("KF_DEBUG getUserPageData logout")
                            passportService.logout()
                            checkLoginState()
                            initPageShow()
                        }
                    }
                    if (callback != null) {
                        callback()
                    }
                }
            } catch (e: Exception) {
                Log.e("KF_DEBUG getUserPageData error: " + e)
                withContext(Dispatchers.Main) {
                    if (callback != null) {
                        callback()
                    }
                }
            }
        }
    }

    /**
     * Passes the current plan_id, 0 when there is none, to the cart screen under the same extra
     * name.
     */
    fun openRenewPage() {
        val planId = pageData.optInt("plan_id", 0)
        val intent = Intent(getContext(), CartActivity::class.java)
        intent.putExtra("plan_id", planId)
        startActivity(intent)
    }

    /**
     * An unpaid order blocks a new reset: the dialog sends the user to the unpaid tab instead.
     * Otherwise, once the user confirms, resetPlan runs on IO and the server's message is toasted
     * whether it succeeded or not.
     */
    fun createResetOrder() {
        if (pageData.optInt("nopay_order_id") > 0) {
            // 存在待支付订单
            AlertDialog.Builder(baseContext).setTitle(getString(R.string.torbezo_user_alert_title))
                .setMessage(getString(R.string.torbezo_user_alert_cancel_message)).setNegativeButton(
                    getString(R.string.torbezo_order_cancel_dialog_btn_cancel)
                ) { dialog, which -> }.setPositiveButton(
                    getString(R.string.torbezo_order_cancel_dialog_btn_confirm)
                ) { dialog, which ->
                    // 跳转到订单页面
                    openOrderListPage("nopay")
                }.show()
            return
        }

        AlertDialog.Builder(baseContext).setTitle(getString(R.string.torbezo_user_alert_title))
            .setMessage(getString(R.string.torbezo_user_alert_reset_message)).setNegativeButton(
                getString(R.string.torbezo_btn_cancel)
            ) { dialog, which -> }.setPositiveButton(
                getString(R.string.torbezo_btn_confirm)
            ) { dialog, which ->
                // 执行创建重置订单动作: createResetOrder
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val result = apiService.resetPlan()
                        withContext(Dispatchers.Main) {
                            Toast.makeText(baseContext, result.getString("message"), Toast.LENGTH_LONG)
                                .show()
                            if (result.getBoolean("result")) {
                                // Suspends for half a second without blocking the main thread,
                                // then opens the unpaid tab.
                                delay(500)
                                // 跳转到订单页面
                                openOrderListPage("nopay")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("KF_DEBUG user createResetOrder error: " + e)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }.show()
    }

    /**
     * The callers here pass "all", "nopay", "finish" or "cancel" as the "tab" extra.
     */
    fun openOrderListPage(tab: String?) {
        val intent = Intent(getContext(), ListActivity::class.java)
        intent.putExtra("tab", tab)
        startActivity(intent)
    }

    /**
     * Shows the developer box only when the installed version name contains "debug"; otherwise the
     * box keeps its visibility from the layout.
     */
    fun initDevLinkBox() {
        val versionName = baseContext.packageManager.getPackageInfo(
            baseContext.getPackageName(), 0
        ).versionName ?: ""
        if (!versionName.contains("debug")) {
            return
        }
        _binding!!.devLinkBox.visibility = View.VISIBLE
        _binding!!.linkClashProfile.setOnClickListener(View.OnClickListener { _ ->
            startActivity(Intent(getContext(), ProfileActivity::class.java))
        })
    }

    /**
     * Wires the links that work without a login. It is called from onViewCreated and again at the
     * end of each member render.
     */
    fun initGuestLinkBox() {
        _binding!!.linkSetting.setOnClickListener(View.OnClickListener { _ ->
            startActivity(Intent(getContext(), SettingActivity::class.java))
        })
        _binding!!.linkCache.setOnClickListener(UserFragmentClickListener(this, 14))

        // The click lambda below captures this variable, so it opens whatever value the variable
        // holds when this method finishes.
        var downloadUrl = "https://www.download.example/download.html"
        // This can run from onViewCreated before any page data exists, for example for a guest. In
        // that case, and when the data has no client_version_info, the default link is kept.
        if (this::pageData.isInitialized) run {
            val clientVersion = pageData.optJSONObject("client_version_info")
            if (clientVersion == null) {
                return@run
            }

            downloadUrl = clientVersion.optString("download_url")
            val latestVersionName = clientVersion.optString("latest_version_name")
            val latestVersionCode = clientVersion.optInt("latest_version_code")
            // Example: an installed code of 41 and a latest code of 42 turn the download entry red
            // and show the new version name. An equal or higher installed code leaves the entry as
            // it is.
            if (appVersionCode < latestVersionCode) {
                _binding!!.ivDownload.setColorFilter(Color.parseColor("#FF0000"))
                _binding!!.tvDownload.setText(
                    getString(
                    R.string.torbezo_user_link_download_new, latestVersionName
                ))
                _binding!!.tvDownload.setTextColor(Color.parseColor("#FF0000"))
            }
        }
        _binding!!.linkDownload.setOnClickListener(View.OnClickListener { _ ->
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, downloadUrl.toUri()
                )
            )
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching it to the parent; the fragment manager adds the returned root
        // to container.
        _binding = TorbezoFragmentUserBinding.inflate(inflater, container, false)

        // Pushes the current field value before checkLoginState has run; on a first creation that
        // value is false.
        _binding!!.isLogin = isLogin

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    //--- override functions here ---//
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every lateinit field is set in this block before checkLoginState and loadPageData use
        // it. Any exception here is logged and shown in a short toast, and the steps after the
        // failing one do not run.
        baseContext = requireContext()

        try {
            val pInfo = baseContext.packageManager.getPackageInfo(
                baseContext.packageName, 0
            )
            try {
                // longVersionCode exists from API 28; older devices fall back to the int
                // versionCode, widened to Long.
                appVersionCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                appVersionCode = 0
            }
            appVersionName = pInfo.versionName?:""

            // 设置刷新数据监听
            swipeRefreshLayout = _binding!!.swipeRefreshLayout
            // A forced load; its callback clears the spinner once the request finishes or fails.
            swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                loadPageData(true, {
                    swipeRefreshLayout.isRefreshing = false
                })
            })

            apiService = ApiService(baseContext)
            passportService = PassportService(baseContext)
            cacheLibrary = CacheLibrary(baseContext)

            // Login state must be read before loadPageData, which branches on it.
            checkLoginState()

            // Not forced, so on first show a cached copy is enough and no request is made.
            loadPageData(false, null)

            initGuestLinkBox()
            initDevLinkBox()

            // 获取当前年份，最低为2026，填入版权信息
            var currentYear = Calendar.getInstance().get(Calendar.YEAR)
            if (currentYear < 2026) {
                currentYear = 2026
            }
            val appName = getString(R.string.torbezo_app_name)
            val copyrightText = getString(
                R.string.torbezo_user_copyright,
                currentYear.toString(),
                appName
            )
            _binding!!.tvCopyright.setText(copyrightText)
            try {
                var versionName = "unknown"
                // The check uses the stored name but prints pInfo.versionName, so "1.2.0" is shown
                // as "v1.2.0".
                if (appVersionName != "") {
                    versionName = "v" + pInfo.versionName
                }
                _binding!!.textVersion.setText(
                    getString(R.string.torbezo_user_version_pre) + versionName
                )
            } catch (e: PackageManager.NameNotFoundException) {
            }

        } catch (e: Exception) {
            Log.e("KF_DEBUG user error: " + e)
            Toast.makeText(requireContext(), "运行User报错：" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // A return from another screen, such as login, does not un-hide the tab, so a
        // changed login state is re-read here. The first resume after onViewCreated finds it
        // unchanged and adds no second load.
        if (!isHidden && isLogin != passportService.isLogin()) {
            checkLoginState()
            loadPageData(true, null)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the tab becomes visible again, login state is read once more and a fresh load
        // is forced.
        if (!hidden) {
            checkLoginState()
            loadPageData(true, null)
        }
    }

    /**
     * Schedules the app's launch intent 200 ms ahead through AlarmManager and then finishes the
     * activity. The flags clear the old task so the app starts fresh. With no launch intent it
     * only finishes.
     */
    fun restartApp() {
        // 重启应用
        val packageManager = requireActivity().getPackageManager()
        val intent =
            packageManager.getLaunchIntentForPackage(requireActivity().getPackageName())
        if (intent != null) {
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            val mPendingIntentId = 0
            // FLAG_IMMUTABLE is required for PendingIntent creation on API 31 and above;
            // FLAG_UPDATE_CURRENT updates an existing PendingIntent with request code 0 instead of
            // making a second one.
            val mPendingIntent = PendingIntent.getActivity(
                requireActivity(), mPendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        or PendingIntent.FLAG_IMMUTABLE
            )
            val mgr = requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The indexed assignment is Kotlin's operator form of AlarmManager.set(type, time,
            // intent); RTC uses wall-clock time and does not wake the device.
            mgr[AlarmManager.RTC, System.currentTimeMillis() + 200] = mPendingIntent
        }
        requireActivity().finish()
    }

    companion object {
        @JvmStatic
        fun deleteCacheDir(targetFile: File?) {
            if (targetFile == null || !targetFile.exists()) {
                return
            }
            if (targetFile.isDirectory) {
                // listFiles returns null on an I/O error; in that case only the delete of this
                // directory itself is tried.
                val files = targetFile.listFiles()
                if (files != null) {
                    for (file in files) {
                        deleteCacheDir(file)
                    }
                }
            }
            targetFile.delete()
        }
    }
}
