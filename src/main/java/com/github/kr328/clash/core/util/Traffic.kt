/*
 * Formats byte counts for display in binary units.
 */
package com.github.kr328.clash.core.util

import java.util.Locale

/** A packed 32-bit counter (bits 30-31: unit 1024^n bytes, bits 0-29: amount x 100) in bytes. */
fun Long.scaleTraffic(): Long = (this and 0x3FFFFFFF) * (1L shl (10 * (this ushr 30 and 3).toInt())) / 100

fun trafficString(bytes: Long): String {
    var v = bytes.toDouble()
    var unit = 0
    // Divides by 1024 until below it, stopping at TiB: 1536 becomes 1.50 KiB, and 2^50 bytes shows
    // as 1024.00 TiB; Locale.ROOT keeps the decimal point a dot.
    while (v >= 1024 && unit < 4) {
        v /= 1024
        unit++
    }
    return String.format(Locale.ROOT, "%.2f %s", v, arrayOf("B", "KiB", "MiB", "GiB", "TiB")[unit])
}
