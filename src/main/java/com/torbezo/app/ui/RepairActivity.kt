/*
 * Runs a step-by-step diagnosis of the account and the proxy subscription, and rebuilds the
 * subscription profile when the checks pass. A button click launches one IO coroutine that checks,
 * in order, the API host, the login, the plan and the subscription URL. It stops at the first
 * failing step. Each step reads and writes the shared isRunning flag and reports through
 * appendLog, which hops to the main thread to add HTML lines to the log view. The last step
 * replaces all stored profiles with one URL profile and commits it. A top-level helper polls that
 * profile until it becomes active.
 */
package com.torbezo.app.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.util.withProfile
import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoActivityRepairBinding
import com.torbezo.app.library.HttpLibrary
import com.torbezo.app.service.ApiService
import com.torbezo.app.service.PassportService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the repair screen. subInfo is only filled by checkUserLogin and is only read by the later
 * plan check, so the step order in the click handler must be kept.
 */
class RepairActivity : AppCompatActivity() {
    private lateinit var apiService: ApiService
    private lateinit var _binding: TorbezoActivityRepairBinding

    private lateinit var passportService: PassportService
    /**
     * Guards against double clicks, and acts as a cancel signal: each check returns false at entry
     * once this is false.
     */
    private var isRunning: Boolean = false
    /**
     * Starts as an empty object, so before a successful login check the plan fields read as 0 or
     * false.
     */
    private var subInfo: JSONObject = JSONObject()

    lateinit var tvLog: TextView
    lateinit var scrollViewLog: ScrollView
    lateinit var btnRepair: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_repair)

        _binding = TorbezoActivityRepairBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        val mNavBar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(mNavBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mNavBar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        apiService = ApiService(baseContext)
        passportService = PassportService(baseContext)

        tvLog = _binding.tvLog
        scrollViewLog = _binding.scrollViewLog
        btnRepair = _binding.btnRepair

        // The hint is written without a timestamp, so it appears as plain text before any run.
        appendLog(getString(R.string.torbezo_repair_hint_text), false)
        btnRepair.setOnClickListener {
            // A second click while a run is in progress is ignored rather than queued.
            if (isRunning) {
                return@setOnClickListener
            }
            isRunning = true
            btnRepair.isEnabled = false
            btnRepair.text = getString(R.string.torbezo_repair_btn_repaire_running)
            tvLog.text = ""
            appendLog("开始检测...", true)
            // Network checks and delays run on IO. UI changes go through appendLog and
            // finishRepair, which post to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                if (!checkApiUrl()) {
                    finishRepair()
                    return@launch
                }
                if (!checkUserLogin()) {
                    finishRepair()
                    return@launch
                }

                var checkSubInfo = false
                // isRunning is rechecked here because onDestroy may have cleared it during the
                // earlier network calls.
                if (isRunning) {
                    appendLog("##############################", false)
                    appendLog("开始检测套餐信息", true)
                    // optInt yields 0 for a missing plan_id, so an absent plan counts as not
                    // purchased.
                    val plan_id = subInfo.optInt("plan_id")
                    if (plan_id <= 0) {
                        checkSubInfo = false
                        appendLog("<font color=red>未购买套餐，请到套餐页面选购流量套餐。</font>", true)
                    } else {
                        appendLog("<font color=#006400>已购买流量套餐</font>", true)
                        // optBoolean yields false when the key is missing, so missing expiry or
                        // run-out flags count as valid.
                        var isPlanExpire = subInfo.optBoolean("is_plan_expire")
                        if (isPlanExpire) {
                            checkSubInfo = false
                            appendLog("<font color=red>您的套餐已到期，请到套餐页面重新选购流量套餐。</font>", true)
                        } else {
                            appendLog("<font color=#006400>套餐未到期</font>", true)
                            var isPlanRunout = subInfo.optBoolean("is_plan_runout")
                            if (isPlanRunout) {
                                checkSubInfo = false
                                appendLog("<font color=red>您的套餐流量已用完，请到个人中心页面重置套餐流量。</font>", true)
                            } else {
                                checkSubInfo = true
                                appendLog("<font color=#006400>套餐流量充足</font>", true)
                            }
                        }
                    }
                }
                if (!checkSubInfo) {
                    finishRepair()
                    return@launch
                }

                if (!checkSubscribeUrl()) {
                    finishRepair()
                    return@launch
                }

                // This runs as soon as checkSubscribeUrl returns. The button is re-enabled while
                // the profile activation may still be pending.
                finishRepair()
            }
        }
    }

    /**
     * Always posts to Main, so it can be called from the IO coroutine; it resets the flag so a new
     * run can start.
     */
    private fun finishRepair() {
        lifecycleScope.launch(Dispatchers.Main) {
            isRunning = false

            btnRepair.isEnabled = true
            btnRepair.text = getString(R.string.torbezo_repair_btn_repaire_start)
        }
    }

    /**
     * Checks the local login first, then confirms it on the server via user_getSubscribe. Any
     * server failure becomes one logged message telling the user to log out and log in again.
     */
    private suspend fun checkUserLogin(): Boolean {
        if (!isRunning) {
            return false
        }
        appendLog("##############################", false)
        appendLog("开始检测登录状态", true)
        var isLogin = passportService.isLogin()
        if (!isLogin) {
            appendLog("<font color=red>账号未登录，请先登录账号。</font>", true)
            return false
        }
        appendLog("<font color=#006400>客户端账号已登录</font>", true)
        try {
            val data = apiService.getApiData("user_getSubscribe", null)
            if (data == null) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }
            // The one-second pauses between steps pace the log output; they do not affect the
            // results.
            kotlinx.coroutines.delay(1000L)

            // A non-200 status uses the server message when present, otherwise the generic API
            // error text. Example: status 401 with an empty message shows the generic text.
            if (data.getInt("status") != 200) {
                var message = data.optString("message")
                if (message.isNullOrEmpty()) {
                    message = getString(R.string.torbezo_text_api_error)
                }
                throw Exception(message)
            }
            // getJSONObject throws if data is missing, which is caught below and reported as a
            // login check failure.
            subInfo = data.getJSONObject("data")
            Log.d("DN_DEBUG subInfo: ${subInfo}")
            appendLog("<font color=#006400>服务端账号已登录</font>", true)
            return true
        } catch (e: Exception) {
            appendLog("<font color=red>服务端账号登录状态检测失败：${e.message}。请进入个人页面退出登录，再重新登录。如果重新登录仍然存在问题，请联系在线客服获取帮助。</font>", true)
            return false
        }
    }

    /**
     * Keeps the cached host only if both the basic check and the panel config check pass.
     * Otherwise, including when no host is cached, it falls through to scanning the full host
     * list.
     */
    private suspend fun checkApiUrl(): Boolean {
        if (!isRunning) {
            return false
        }
        appendLog("##############################", false)
        appendLog("开始检测接口", true)
        var currentApiHost = apiService.getCurrentApiHost()
        if (currentApiHost.isNullOrEmpty()) {
            appendLog("当前接口不存在，开始重新获取", true)
        } else {
            appendLog("当前接口已存在，开始检查接口", true)
            var isCorrect = checkApiUrlItemBase(currentApiHost)
            if (isCorrect) {
                isCorrect = checkApiUrlItemBoard()
                if (isCorrect) {
                    return true
                }
                appendLog("当前面板接口检测失败，需要重新获取新接口", true)
            } else {
                appendLog("当前基础接口检测失败，需要重新获取新接口", true)
            }
        }
        return checkApiUrlList()
    }

    /**
     * Fetches the subscription with a 20-second timeout and accepts the body only if it contains
     * the text proxies. It then replaces every stored profile with a single new URL profile
     * pointing at that address.
     */
    private suspend fun checkSubscribeUrl(): Boolean {
        if (!isRunning) {
            return false
        }
        appendLog("##############################", false)
        var currentApiHost = apiService.getCurrentApiHost()
        var loginInfo = passportService.getLoginInfo()
        // A missing login info or token gives an empty tk parameter rather than an exception. The
        // request then fails the proxies check.
        var subToken = loginInfo?.get("sub_token") ?: ""
        var subUrl = "${currentApiHost}/sbs.php?tk=${subToken}"
        var profileName = "DemoNet"
        var checkSubUrl = ""
        try {
            appendLog("开始检测订阅地址", true)
            checkSubUrl = subUrl
            var result = HttpLibrary.doGet(checkSubUrl, 20, null)
            kotlinx.coroutines.delay(1000L)
            if (result.isNullOrEmpty()) {
                throw Exception("接口请求失败")
            }
            if (!result.contains("proxies")) {
                throw Exception("接口数据无效")
            }
            appendLog("<font color=#006400>订阅链接检测成功</font>", true)
        } catch (e: Exception) {
            appendLog("<font color=red>订阅链接请求失败：${e.message}</font>", true)
            // Clearing api_host makes the next run's checkApiUrl skip the cached host and scan the
            // list again.
            apiService.cacheLibrary.setCache("api_host", "")
            appendLog("已删除接口缓存，请重新点击修复故障。如果多次修复故障还是存在同样的问题，请联系在线客服获取帮助。", true)
            return false
        }
        try {
            appendLog("------------------------------", false)
            appendLog("开始重新配置订阅地址", true)
            // queryAll may return null or an empty list. Both are logged as no existing profile,
            // and the deletion pass is skipped.
            var current_profiles = withProfile {
                queryAll()
            }
            if (current_profiles.isNullOrEmpty()) {
                appendLog("原订阅配置不存在", true)
            } else {
                appendLog("原订阅配置数量：${current_profiles.size}", true)
                withProfile {
                    current_profiles.forEach {
                        // Each deletion is caught on its own, so one failed delete does not stop
                        // the others or the creation of the new profile.
                        try {
                            delete(it.uuid)
                            appendLog("<font color=#006400>删除原订阅配置成功：${it.name}</font>", true)
                        } catch (e: Exception) {
                            Log.e("DN_DEBUG 删除配置失败: ${it.name}")
                            appendLog("<font color=red>删除原订阅配置失败：${it.name}</font>", true)
                        }
                    }
                }
            }
            // The UUID returned by create is used to commit and to track activation.
            val newUUID = withProfile {
                create(Profile.Type.Url, profileName, checkSubUrl)
            }
            appendLog("<font color=#006400>创建新订阅配置成功：${profileName}</font>", true)
            withProfile {
                appendLog("正在激活配置，稍等3-10秒", true)
                // The observer receives the activity, the profile manager and the new UUID, so
                // progress can be logged back to this screen after the commit.
                commit(newUUID, SubscribeCallbackObserver(this@RepairActivity, this, newUUID, 1))
            }
        } catch (e: Exception) {
            appendLog("<font color=red>配置订阅链接失败：${e.message}</font>", true)
            return false
        }
        return true
    }

    /**
     * Returns true only when checkApiHost reports success. Both a false result and a thrown
     * exception give false, each with its own log line.
     */
    suspend fun checkApiUrlItemBase(apiUrl: String): Boolean {
        if (!isRunning) {
            return false
        }
        try {
            var result = apiService.checkApiHost(apiUrl)
            kotlinx.coroutines.delay(1000L)
            if (!result) {
                appendLog("<font color=red>基础接口检测失败</font>", true)
            } else {
                appendLog("<font color=#006400>基础接口检测成功</font>", true)
                return true
            }
        } catch (e: Exception) {
            appendLog("<font color=red>基础接口检测报错：${e.message}</font>", true)
        }
        return false
    }

    /**
     * Treats the host as usable only if config_getConfig returns status 200 and a data object. The
     * object's content is not inspected.
     */
    suspend fun checkApiUrlItemBoard(): Boolean {
        if (!isRunning) {
            return false
        }
        try {
            var data = apiService.getApiData("config_getConfig", null)
            if (data == null) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }
            kotlinx.coroutines.delay(1000L)

            if (data.getInt("status") != 200) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }
            // The call is kept only for its side effect: it throws when data is missing or not an
            // object.
            data.getJSONObject("data")
            appendLog("<font color=#006400>面板接口检测成功</font>", true)
            return true
        } catch (e: Exception) {
            appendLog("<font color=red>面板接口检测报错：${e.message}</font>", true)
        }
        return false
    }

    /**
     * Tries each configured host in random order and stops at the first one that passes both
     * checks. That host is left in the api_host cache.
     */
    suspend fun checkApiUrlList(): Boolean {
        if (!isRunning) {
            return false
        }
        appendLog("------------------------------", false)
        appendLog("开始检查接口列表", true)
        val apiList = apiService.apiHostList.apply() {
            shuffle()
        }
        var total = apiList.size
        for ((index, value) in apiList.withIndex()) {
            appendLog("------------------------------", false)
            appendLog("开始第 ${index + 1}/${total} 个接口检查", true)
            var isCorrect = checkApiUrlItemBase(value)
            if (isCorrect) {
                // The candidate is cached before the panel check, so the config request is made
                // while this host is the current one.
                apiService.cacheLibrary.setCache("api_host", value)
                appendLog("已切换使用此接口", true)
                kotlinx.coroutines.delay(1000L)

                isCorrect = checkApiUrlItemBoard()
                if (isCorrect) {
                    return true
                }
                // A host that passes the basic check but fails the panel check is removed from the
                // cache before the next candidate is tried.
                apiService.cacheLibrary.setCache("api_host", "")
            }
        }
        appendLog("<font color=red>全部接口检测失败，请联系在线客服获取帮助，或从演示网官网重新下载最新版本客户端。</font>", true)
        return false
    }

    /**
     * Safe to call from any thread because the work is posted to Main. The msg is parsed as HTML,
     * so callers use font tags for colour.
     */
    fun appendLog(msg: String, isTimeStamp: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            var appendMsg = msg
            if (isTimeStamp) {
                // The timestamp shows only minutes and seconds, for example [07:42], so runs more
                // than an hour apart can show the same stamp.
                var timeStamp = "[" + SimpleDateFormat("mm:ss", Locale.getDefault()).format(Date()) + "] "
                appendMsg = "$timeStamp${msg}"
            }
            // A break is added because fromHtml drops plain newlines, and each appended message
            // must start on its own line.
            appendMsg = "${appendMsg}<br />"
            var html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(appendMsg, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(appendMsg)
            }

            tvLog.append(html)
            // Scrolling is posted so it runs after the appended text has been laid out. Otherwise
            // the view would stop short of the new last line.
            scrollViewLog.post {
                scrollViewLog.fullScroll(ScrollView.FOCUS_DOWN)
            }
        }
    }

    /**
     * Clearing the flag makes every later check return false at entry, so a run in progress stops
     * at its next step.
     */
    override fun onDestroy() {
        this.isRunning = false
        super.onDestroy()
    }
}

/** Poll the new profile up to 10 times, activating it until it reports active */
internal suspend fun repairSubscribeStatusAction(manager: IProfileManager, uuid: UUID, activity: RepairActivity) {
    // Polls once per second for at most 10 tries, so it waits about 10 seconds in the worst case.
    var isActive = false
    for (i in 0 until 10) {
        kotlinx.coroutines.delay(1000L)
        val profile = manager.queryByUUID(uuid)
        // A null query result uses up one try without calling setActive.
        if (profile != null) {
            if (profile.active) {
                isActive = true
                break
            } else {
                // After setActive, the next try queries again to confirm. Example: if setActive on
                // try 1 takes effect, try 2 sees active and exits after about 2 seconds.
                manager.setActive(profile)
            }
        }
    }
    // The success lines are logged only when an active state was actually observed, not when
    // setActive was merely called.
    if (isActive) {
        activity.appendLog("<font color=#006400>订阅配置激活成功</font>", true)
        activity.appendLog("##############################", false)
        activity.appendLog("<strong><font color=#006400>故障修复成功，请返回首页开启VPN使用。</font></strong>", false)
        activity.appendLog("如果仍然遇到问题，请联系在线客服获取帮助。", false)
    } else {
        activity.appendLog("<font color=red>订阅配置激活失败</font>", true)
    }
}
