/*
 * Keeps single values in a Preferences DataStore. Each value is stored as a Gson JSON string that
 * wraps the value with its runtime class name and an expiry time. setCache writes that wrapper, or
 * deletes the key when the value is null. getCache reads it back synchronously, drops expired
 * entries and rebuilds a typed value from the stored class name. Every instance shares the one
 * "kfcache" store through the application context.
 */
package com.torbezo.app.library

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * The delegate gives one DataStore per process for the file "kfcache". The constructor reaches it
 * through applicationContext, so every CacheLibrary uses the same store.
 */
val Context.dataStore by preferencesDataStore("kfcache")

class CacheLibrary {
    private var context: Context? = null
    private var gson: Gson? = null
    private var dataStore: DataStore<Preferences>? = null

    constructor(context: Context) : super() {
        this.context = context

        // 使用现有的 DataStore Preferences
        this.dataStore = context.applicationContext.dataStore
        this.gson = Gson()
    }


    /**
     * 单值缓存，值与其类型名一起以 JSON 字符串保存
     * @param k 键
     * @param v 值（为 null 时删除缓存）
     * @param ttl 有效秒数（0 为不过期），过期后 getCache 返回 null
     */
    suspend fun setCache(k: String, v: Any?, ttl: Int = 0) {
        // A null value deletes the key, so a later getCache returns null just as it does for a key
        // that was never set.
        if (v == null) {
            // 值为空时删除缓存
            delCache(k)
            return
        }
        val key = stringPreferencesKey(k)
        // A JSONObject is saved as its JSON text so Gson stores it as a plain string. Other values
        // go to Gson unchanged.
        val valueStr = when (v) {
            is JSONObject -> v.toString()
            else -> v
        }
        // Expiry is an absolute epoch-millisecond time. For example, ttl 60 at time 1,000,000
        // gives 1,060,000. A zero or negative ttl stores 0, which means the entry never expires.
        val expire = if (ttl > 0) System.currentTimeMillis() + ttl * 1000L else 0L
        val wrapper = mapOf("data" to valueStr, "type" to v.javaClass.name, "expire" to expire)
        val json = gson!!.toJson(wrapper)
        dataStore!!.edit { preferences ->
            preferences[key] = json
        }
        com.github.kr328.clash.common.log.Log.d("KF_DEBUG setCache key=$k, value=$v, type=${v.javaClass}")
    }

    suspend fun delCache(k: String) {
        val key = stringPreferencesKey(k)
        dataStore!!.edit { preferences ->
            preferences.remove(key)
        }
    }

    fun getCache(k: String): Any? {
        val key = stringPreferencesKey(k)
        // runBlocking holds the calling thread until the first snapshot of the store has been
        // read.
        return runBlocking {
            val flow = dataStore!!.data.map { preferences ->
                preferences[key]
            }
            val jsonStr = flow.first()
            // A missing key and an empty stored string both give null.
            if (jsonStr.isNullOrEmpty()) return@runBlocking null
            try {
                val typeToken = com.google.gson.reflect.TypeToken.get(Map::class.java)
                val wrapper = gson!!.fromJson(jsonStr, typeToken)
                val map = wrapper as? Map<*, *>
                val dataValue = map?.get("data")
                val typeStr = map?.get("type")?.toString() ?: ""
                // Gson reads numbers in an untyped Map as Double, so expire is taken as a Number
                // and narrowed to Long.
                val expire = (map?.get("expire") as? Number)?.toLong() ?: 0L
                // An expired entry returns null but stays in the store until it is overwritten or
                // deleted.
                if (expire > 0 && expire < System.currentTimeMillis()) return@runBlocking null
                // The branch is chosen by a substring match on the saved class name, checked top
                // to bottom. For example, "java.lang.String" takes the first branch. A class that
                // matches no branch, such as Double, comes back as null.
                val parsedValue: Any? = when {
                    typeStr.contains("String") -> dataValue?.toString()
                    // After the Gson round trip, a stored 5 reads back as 5.0 and is narrowed here
                    // to 5.
                    typeStr.contains("Integer") || typeStr.contains("Int") -> (dataValue as? Number)?.toInt()
                    typeStr.contains("Long") -> (dataValue as? Number)?.toLong()
                    typeStr.contains("Boolean") -> dataValue as? Boolean
                    typeStr.contains("Map") || typeStr.contains("HashMap") -> {
                        com.github.kr328.clash.common.log.Log.d("KF_DEBUG cacheType=Map value=$dataValue")
                        try {
                            val mapType = object : com.google.gson.reflect.TypeToken<Map<String, Any>>() {}.type
                            // The loosely typed map is written out and parsed again to get a
                            // Map<String, Any>. Nested numbers remain Double.
                            gson!!.fromJson<Map<String, Any>>(gson!!.toJson(dataValue), mapType)
                        } catch (e: Exception) {
                            com.github.kr328.clash.common.log.Log.e("KF_DEBUG Map parse failed")
                            null
                        }
                    }
                    typeStr.contains("JSONObject") -> {
                        try {
                            // The data is the JSONObject text saved by setCache, so it is parsed
                            // into a new JSONObject.
                            org.json.JSONObject(dataValue.toString())
                        } catch (e: Exception) {
                            com.github.kr328.clash.common.log.Log.e("KF_DEBUG JSONObject parse failed")
                            null
                        }
                    }
                    else -> null
                }
                com.github.kr328.clash.common.log.Log.d("KF_DEBUG getCache key=$k value=$parsedValue")
                parsedValue
            } catch (e: Exception) {
                com.github.kr328.clash.common.log.Log.e("KF_DEBUG getCache failed for key=$k")
                null
            }
        }
    }

    // The cast gives null instead of throwing when the stored type differs. The JvmName is needed
    // because this overload would otherwise share the JVM signature of the untyped getCache.
    @JvmName("getCacheAs")
    inline fun <reified T> getCache(k: String): T? = getCache(k) as? T

    // Removes every key in the shared "kfcache" store, including keys written through other
    // instances.
    suspend fun clearAllCache() {
        dataStore!!.edit { preferences ->
            preferences.clear()
        }
    }

}
