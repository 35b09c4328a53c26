/*
 * Finds a reachable API base URL and makes authenticated GET and POST calls against it, returning
 * the parsed JSON. checkApiHostList probes the candidates in apiHostList in order through
 * checkApiHost and caches the first one that answers under "api_host". makeApiUrl reads that
 * cached value, so a host must be cached before getApiData or postApiData run, or they throw. Both
 * request methods add the login auth token as an Authorization header when one exists. They reject
 * any reply that does not look like a JSON object, and they log errors and rethrow them.
 */
package com.torbezo.app.service

import android.content.Context
import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.library.HttpLibrary

import java.util.Locale

import org.json.JSONObject

class ApiService {
    private lateinit var context: Context
    /**
     * Public, unlike the other collaborators, so callers can read or write the same cache that
     * holds "api_host".
     */
    lateinit var cacheLibrary: CacheLibrary
    private lateinit var passportService: PassportService
    private lateinit var httpLibrary: HttpLibrary
    // 系统属性 torbezo.api.hosts（逗号分隔）设置时替换内置列表
    val apiHostList = System.getProperty("torbezo.api.hosts")?.split(',')?.toTypedArray() ?: arrayOf(
        "https://api11.host-a.example/v3",
        "https://api12.host-a.example/v3",
        "https://api13.host-a.example/v3",
        "https://api11.host-b.example/v3",
        "https://api12.host-b.example/v3",
        "https://api13.host-b.example/v3",
        "https://api11.host-c.example/v3",
        "https://api12.host-c.example/v3",
        "https://api13.host-c.example/v3",
        "https://api11.host-d.example/v3",
        "https://api12.host-d.example/v3",
        "https://api13.host-d.example/v3",


        "https://cdn11.host-a.example/v3",
        "https://cdn12.host-a.example/v3",
        "https://cdn13.host-a.example/v3",
        "https://cdn11.host-b.example/v3",
        "https://cdn12.host-b.example/v3",
        "https://cdn13.host-b.example/v3",
        "https://cdn11.host-c.example/v3",
        "https://cdn12.host-c.example/v3",
        "https://cdn13.host-c.example/v3",
        "https://cdn11.host-d.example/v3",
        "https://cdn12.host-d.example/v3",
        "https://cdn13.host-d.example/v3",

        "https://203.0.113.10:8020/v3",
        "https://203.0.113.11:8020/v3",

        "https://api21.host-a.example/v3",
        "https://api22.host-a.example/v3",
        "https://api23.host-a.example/v3",
        "https://api21.host-b.example/v3",
        "https://api22.host-b.example/v3",
        "https://api23.host-b.example/v3",
        "https://api21.host-c.example/v3",
        "https://api22.host-c.example/v3",
        "https://api23.host-c.example/v3",
        "https://api21.host-d.example/v3",
        "https://api22.host-d.example/v3",
        "https://api23.host-d.example/v3",


        "https://cdn21.host-a.example/v3",
        "https://cdn22.host-a.example/v3",
        "https://cdn23.host-a.example/v3",
        "https://cdn21.host-b.example/v3",
        "https://cdn22.host-b.example/v3",
        "https://cdn23.host-b.example/v3",
        "https://cdn21.host-c.example/v3",
        "https://cdn22.host-c.example/v3",
        "https://cdn23.host-c.example/v3",
        "https://cdn21.host-d.example/v3",
        "https://cdn22.host-d.example/v3",
        "https://cdn23.host-d.example/v3",

        "https://203.0.113.12:8020/v3",

        "https://api31.host-a.example/v3",
        "https://api32.host-a.example/v3",
        "https://api33.host-a.example/v3",
        "https://api31.host-b.example/v3",
        "https://api32.host-b.example/v3",
        "https://api33.host-b.example/v3",
        "https://api31.host-c.example/v3",
        "https://api32.host-c.example/v3",
        "https://api33.host-c.example/v3",
        "https://api31.host-d.example/v3",
        "https://api32.host-d.example/v3",
        "https://api33.host-d.example/v3",


        "https://cdn31.host-a.example/v3",
        "https://cdn32.host-a.example/v3",
        "https://cdn33.host-a.example/v3",
        "https://cdn31.host-b.example/v3",
        "https://cdn32.host-b.example/v3",
        "https://cdn33.host-b.example/v3",
        "https://cdn31.host-c.example/v3",
        "https://cdn32.host-c.example/v3",
        "https://cdn33.host-c.example/v3",
        "https://cdn31.host-d.example/v3",
        "https://cdn32.host-d.example/v3",
        "https://cdn33.host-d.example/v3",

        "https://203.0.113.13:8020/v3",

        "https://203.0.113.14:8020/v3",
        "https://203.0.113.14/svc/v3",
    )

    /**
     * Builds every collaborator right away, so all methods can be used as soon as construction
     * finishes. httpLibrary refers to the HttpLibrary object itself, not a new instance.
     */
    constructor(context: Context) {
        this.context = context
        this.cacheLibrary = CacheLibrary(context)
        this.passportService = PassportService(context)
        this.httpLibrary = HttpLibrary
    }

    /**
     * Calls url/check.php with the current millisecond timestamp and passes only if the body is
     * exactly "success_" plus that timestamp. For example, str=1700000000000 needs the body
     * "success_1700000000000", so a canned or stale reply fails. Every exception is caught and
     * becomes false, so one bad host never stops the scan in checkApiHostList.
     */
    suspend fun checkApiHost(url: String): Boolean  {
        Log.d("KF_DEBUG checkApiHost " + url)
        try {
            val timestamp = System.currentTimeMillis()
            val checkUrl = "$url/check.php?str=$timestamp"
            Log.d("KF_DEBUG checkApiHost url: $checkUrl")
            // This short timeout bounds how long each dead candidate can hold up the loop in
            // checkApiHostList.
            val result = httpLibrary.doGet(checkUrl, timeout = 5)
            if (result == "success_$timestamp") {
                Log.d("KF_DEBUG checkApiHost success")
                return true
            } else {
                Log.d("KF_DEBUG checkApiHost fail")
            }
        } catch (e: Exception) {
            Log.d("KF_DEBUG checkApiHost error: $e")
            e.printStackTrace()
        }

        return false
    }

    /**
     * Checks hosts one after another in list order and stops at the first success. In the worst
     * case it waits once per entry, for up to the probe timeout each time.
     */
    suspend fun checkApiHostList(): Boolean {
        Log.d("KF_DEBUG checkApiHostList start")
        var successApiHost: String? = null
        for (apiHost in apiHostList) {
            Log.d("KF_DEBUG -----------------")
            Log.d("KF_DEBUG host: $apiHost")
            if (checkApiHost(apiHost)) {
                successApiHost = apiHost
                break
            }
        }
        // If every host fails, the cache is not touched, so any host cached earlier stays in use.
        if (successApiHost == null) {
            Log.d("KF_DEBUG checkApiHostList fail")
            return false
        } else {
            Log.d("KF_DEBUG checkApiHostList success, host: $successApiHost")
            cacheLibrary.setCache("api_host", successApiHost)
        }
        return true
    }

    /**
     * Returns normally only when the trimmed text is longer than two characters and starts with
     * '{' and ends with '}'. Otherwise it throws the localized API error. " {\"a\":1} " passes,
     * while null, "{}" (only two characters), "[1]" and an HTML error page all throw. This is only
     * a shape check; JSONObject in the callers can still fail on malformed content.
     */
    fun checkApiResult(result: String?) {
        if (result == null) {
            throw Exception(context.getString(R.string.torbezo_text_api_error))
        }

        var isJsonResult = false

        val trimResult = result.trim()
        if (trimResult.count() > 2) {
            if (trimResult.first() == '{' && trimResult.last() == '}') {
                isJsonResult = true
            }
        }

        if (!isJsonResult) {
            throw Exception(context.getString(R.string.torbezo_text_api_error))
        }
    }

    /**
     * paramsData goes into the query string through makeApiUrl. makeApiUrl throws if no host is
     * cached.
     */
    suspend fun getApiData(urlAction: String, paramsData: Map<String, String>? = null): JSONObject {
        try {
            val url = makeApiUrl(urlAction, paramsData)
            Log.d("KF_DEBUG getApiData url: $url")

            var headers: MutableMap<String, String> = mutableMapOf()
            val loginInfo = passportService.getLoginInfo()
            if (loginInfo != null) {
                val authToken = loginInfo["auth_token"]
                // An empty token is treated as no token, so no Authorization header is sent.
                if (authToken != null && authToken.isNotEmpty()) {
                    headers["Authorization"] = authToken
                }
            }

            val result = httpLibrary.doGet(url, timeout = 30, headers = headers)
            Log.d("KF_DEBUG getApiData result: $result")

            checkApiResult(result)
            return JSONObject(result)
        } catch (e: Exception) {
            Log.d("KF_DEBUG getApiData error: $e")
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Unlike getApiData, paramsData is sent in the request body. The URL carries only the action,
     * language and random parameters.
     */
    suspend fun postApiData(urlAction: String, paramsData: Map<String, String>? = null): JSONObject {
        try {
            val url = makeApiUrl(urlAction)
            Log.d("KF_DEBUG postApiData url: $url")

            var headers: MutableMap<String, String> = mutableMapOf()
            val loginInfo = passportService.getLoginInfo()
            if (loginInfo != null) {
                val authToken = loginInfo["auth_token"]
                if (authToken != null && authToken.isNotEmpty()) {
                    headers["Authorization"] = authToken
                }
            }

            val result = httpLibrary.doPost(url, paramsData, headers)
            Log.d("KF_DEBUG postApiData result: $result")

            checkApiResult(result)
            return JSONObject(result)

        } catch (e: Exception) {
            Log.d("KF_DEBUG postApiData error: $e")
            e.printStackTrace()
            throw e
        }
    }

    /**
     * path is used as the action name.
     */
    suspend fun fetchPageData(path: String): JSONObject = getApiData(path)

    suspend fun getUserPageData(): JSONObject = getApiData("client_getUserPageData")

    /** 为当前套餐创建流量重置订单（服务端按用户当前套餐） */
    suspend fun resetPlan(): JSONObject = postApiData("order_createOrder", mapOf("price_type" to "reset"))

    /**
     * True whenever some host string is cached, even if that host is now unreachable. Nothing is
     * probed here.
     */
    fun isInitApi(): Boolean {
        val apiHost = getCurrentApiHost()
        Log.d("KF_DEBUG isInitApi " + apiHost)
        return apiHost != null
    }

    /**
     * Reads through a new CacheLibrary on each call, using the same "api_host" key that
     * checkApiHostList writes.
     */
    fun getCurrentApiHost(): String? {
        val apiHost = CacheLibrary(context).getCache<String>("api_host")
        Log.d("KF_DEBUG getCurrentApiHost " + apiHost)
        return apiHost
    }

    /**
     * With cached host H, action "x", locale zh_CN and params {k: "a b"}, the result is
     * H/api.php?_action=x&_lang=zh_CN&_r=0.42…&k=a+b. The action is added without encoding. Keys
     * and values are form-encoded, so spaces become '+'.
     */
    fun makeApiUrl(action: String, paramsData: Map<String, String>? = null): String {
        val apiHost = getCurrentApiHost()
        if (apiHost == null) {
            throw Exception("接口未初始化: " + action)
        }
        var url = apiHost + "/api.php?_action=" + action
        var locale: Locale
        // Android N and later expose a locale list, and the first entry is used. Older versions
        // only have the single deprecated locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = context.resources.configuration.getLocales().get(0)
        } else {
            locale = context.resources.configuration.locale
        }
        url += "&_lang=" + java.net.URLEncoder.encode(locale.toString(), "UTF-8")
        // A random value in the range [0,1) makes every URL different, so repeated identical
        // requests do not get the same cached response.
        url += "&_r=" + Math.random()
        if (paramsData != null && paramsData.isNotEmpty()) {
            val stringBuilder = StringBuilder(url)
            for ((key, value) in paramsData) {
                stringBuilder.append("&" + java.net.URLEncoder.encode(key, "UTF-8") + "=" + java.net.URLEncoder.encode(value, "UTF-8"))
            }
            url = stringBuilder.toString()
        }
        return url
    }
}
