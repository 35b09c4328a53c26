/*
 * Suspend wrappers over one shared OkHttpClient. doGet and doPost build a request with optional
 * headers and hand it to execute, which runs the blocking call on Dispatchers.IO. Each call
 * derives a client whose callTimeout is the given number of seconds; POST always gets 30.
 * newBuilder shares the base client's connection pool.
 */
package com.torbezo.app.library

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** HTTP over OkHttp; a reply body comes back as text, a failed or non-2xx reply as null. */
object HttpLibrary {
    private val client = OkHttpClient()

    suspend fun doGet(url: String, timeout: Int, headers: Map<String, String>? = null): String? =
        execute(Request.Builder().url(url).headers((headers ?: emptyMap()).toHeaders()).build(), timeout)

    suspend fun doPost(url: String, params: Map<String, String>?, headers: Map<String, String>?): String? {
        // A null params map sends an empty form body.
        val body = FormBody.Builder().apply { params?.forEach { (k, v) -> add(k, v) } }.build()
        return execute(Request.Builder().url(url).headers((headers ?: emptyMap()).toHeaders()).post(body).build(), 30)
    }

    private suspend fun execute(request: Request, timeout: Int): String? = withContext(Dispatchers.IO) {
        client.newBuilder().callTimeout(timeout.toLong(), TimeUnit.SECONDS).build()
            .newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
    }
}
