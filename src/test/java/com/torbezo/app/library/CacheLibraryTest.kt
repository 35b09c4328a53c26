/*
 * Checks CacheLibrary expiry. An entry stored with a TTL of 1 is gone after 1100 ms, while one
 * stored without a TTL survives, so the test treats the TTL as seconds.
 */
package com.torbezo.app.library

import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheLibraryTest {
    @Test
    fun entryWithTtlExpiresAndOneWithoutStays() = runBlocking {
        val cache = CacheLibrary(RuntimeEnvironment.getApplication())
        cache.setCache("short", JSONObject().put("plan_id", 1), 1)
        cache.setCache("kept", "v")
        assertEquals(1, cache.getCache<JSONObject>("short")!!.getInt("plan_id"))
        // 1100 ms passes the 1-second TTL by 100 ms.
        Thread.sleep(1100)
        assertNull(cache.getCache("short"))
        assertEquals("v", cache.getCache<String>("kept"))
    }
}
