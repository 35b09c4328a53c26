/*
 * Lets one object play several unrelated callback and data roles, each reading the single block
 * field as the type that role expects. As a Flow, collect runs block as a suspend lambda against a
 * SafeCollector. As a route set, connected removes routes under a lock. As a barcode source, each
 * getter copies fields of the wrapped object into public barcode value types. It also pushes
 * system insets into a transient bottom bar, switches the visible tab fragment when a menu item is
 * picked, and builds a RoomOpenHelper in zza; only the role matching block's runtime type works,
 * since every other cast fails.
 */
package kotlinx.coroutines.flow

import android.graphics.Point
import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.`MenuBuilder$Callback`
import androidx.appcompat.widget.TooltipPopup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.`Fragment$7`
import androidx.room.RoomOpenHelper
import com.google.android.gms.common.internal.GmsLogger
import com.google.android.gms.internal.mlkit_vision_barcode.zzra
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb
import com.google.android.gms.internal.mlkit_vision_barcode.zzru
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.mlkit.vision.barcode.common.`Barcode$Address`
import com.google.mlkit.vision.barcode.common.`Barcode$CalendarDateTime`
import com.google.mlkit.vision.barcode.common.`Barcode$Email`
import com.google.mlkit.vision.barcode.common.`Barcode$GeoPoint`
import com.google.mlkit.vision.barcode.common.`Barcode$Phone`
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.barcode.internal.zzb
import com.torbezo.app.R
import com.torbezo.app.ui.`MainFragment$$ExternalSyntheticLambda1`
import kotlinx.coroutines.flow.internal.SafeCollector
import okhttp3.Route
import okhttp3.internal.http2.`Http2Connection$Builder`
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext

/**
 * The only state is block, so one instance serves one role, and the constructor chosen decides
 * what block starts as.
 */
class SafeFlow : `MenuBuilder$Callback`, OnApplyWindowInsetsListener, zzwo, BarcodeSource, Flow<Any?> {

    // Shared holder; its actual type depends on which of the implemented roles is in use.
    @JvmField
    var block: Any? = null

    /**
     * Used for every role whose value is built elsewhere: the suspend lambda, the barcode object,
     * the bar, the navigation view, or the object zza reads.
     */
    constructor(o: Any?) {
        block = o
    }

    /**
     * Builds its own container: 9 gives the LinkedHashSet that connected expects, and any other
     * value gives a ConcurrentHashMap with initial capacity 1, which no method here reads.
     */
    constructor(i: Int) {
        block = when (i) {
            9 -> LinkedHashSet<Route>()
            else -> ConcurrentHashMap<Any?, Any?>(1)
        }
    }

    /**
     * Leaves block null, so each role method fails on its cast until the public field is assigned.
     */
    constructor()

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is wrapped with the caller's coroutine context, so emissions are checked
        // against the context collection started in.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (block as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            // Runs even when the block throws or is cancelled, releasing the collector's
            // intercepted continuation once collection ends.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Locks on this instance because LinkedHashSet is not thread-safe. Requires block to be the
     * set made by constructor(9), and removing an absent route changes nothing.
     */
    @Synchronized
    fun connected(route: Route) {
        @Suppress("UNCHECKED_CAST")
        (block as LinkedHashSet<Route>).remove(route)
    }

    /**
     * Takes the min and max of the x and y values over all corner points; for points (2,5), (8,1)
     * and (4,9) the result is Rect(2, 1, 8, 9).
     */
    override fun getBoundingBox(): Rect? {
        val barcode = block as zzu
        if (barcode.zze != null) {
            var right = Int.MIN_VALUE
            var bottom = Int.MIN_VALUE
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            for (point: Point in barcode.zze) {
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
            }
            // An empty point array skips the loop and yields Rect(Int.MAX_VALUE, Int.MAX_VALUE,
            // Int.MIN_VALUE, Int.MIN_VALUE), with left greater than right.
            return Rect(left, top, right, bottom)
        }
        return null
    }

    override fun getCalendarEvent(): TooltipPopup? {
        // A missing event returns null at once; start and end are then copied separately, seven
        // fields each, and either may be absent on its own.
        val calendarEvent = (block as zzu).zzl ?: return null
        val startSource = calendarEvent.zzf
        val start = if (startSource == null) {
            null
        } else {
            `Barcode$CalendarDateTime`(
                startSource.zza, startSource.zzb, startSource.zzc, startSource.zzd,
                startSource.zze, startSource.zzf, startSource.zzg
            )
        }
        val endSource = calendarEvent.zzg
        var end: `Barcode$CalendarDateTime`? = null
        if (endSource != null) {
            end = `Barcode$CalendarDateTime`(
                endSource.zza, endSource.zzb, endSource.zzc, endSource.zzd,
                endSource.zze, endSource.zzf, endSource.zzg
            )
        }
        // A missing start or end reaches the result as null rather than failing the whole event.
        return TooltipPopup(
            calendarEvent.zza, calendarEvent.zzb, calendarEvent.zzc,
            calendarEvent.zzd, calendarEvent.zze, start, end
        )
    }

    override fun getContactInfo(): TooltipPopup? {
        // Every list built below is empty rather than null when its source array is missing, so
        // callers can iterate without null checks.
        val contact = (block as zzu).zzm ?: return null
        val nameSource = contact.zza
        var name: TooltipPopup? = null
        if (nameSource != null) {
            name = TooltipPopup(
                nameSource.zza, nameSource.zzb, nameSource.zzc, nameSource.zzd,
                nameSource.zze, nameSource.zzf, nameSource.zzg
            )
        }
        val phones = ArrayList<`Barcode$Phone`>()
        val phoneSources = contact.zzd
        if (phoneSources != null) {
            for (phone in phoneSources) {
                // Null entries inside the arrays are skipped, so a list can be shorter than its
                // source array.
                if (phone != null) {
                    phones.add(`Barcode$Phone`(phone.zza, phone.zzb))
                }
            }
        }
        val emails = ArrayList<`Barcode$Email`>()
        val emailSources = contact.zze
        if (emailSources != null) {
            for (email in emailSources) {
                if (email != null) {
                    emails.add(`Barcode$Email`(email.zza, email.zzb, email.zzc, email.zzd))
                }
            }
        }
        // asList wraps the array without copying, so the returned list reflects later changes to
        // that array.
        val urls: List<String> = contact.zzf?.asList() ?: ArrayList()
        val addresses = ArrayList<`Barcode$Address`>()
        val addressSources = contact.zzg
        if (addressSources != null) {
            for (address in addressSources) {
                if (address != null) {
                    addresses.add(`Barcode$Address`(address.zza, address.zzb))
                }
            }
        }
        return TooltipPopup(name, contact.zzb, contact.zzc, phones, emails, urls, addresses)
    }

    override fun getCornerPoints(): Array<Point>? {
        // The wrapped array itself is returned, not a copy, so a caller changing it also changes
        // what getBoundingBox computes.
        return (block as zzu).zze
    }

    override fun getEmail(): `Barcode$Email`? {
        val email = (block as zzu).zzf
        if (email != null) {
            return `Barcode$Email`(email.zza, email.zzb, email.zzc, email.zzd)
        }
        return null
    }

    override fun getFormat(): Int {
        return (block as zzu).zza
    }

    override fun getGeoPoint(): `Barcode$GeoPoint`? {
        val geoPoint = (block as zzu).zzk
        if (geoPoint != null) {
            return `Barcode$GeoPoint`(geoPoint.zza, geoPoint.zzb)
        }
        return null
    }

    override fun getPhone(): `Barcode$Phone`? {
        val phone = (block as zzu).zzg
        if (phone != null) {
            return `Barcode$Phone`(phone.zza, phone.zzb)
        }
        return null
    }

    override fun getRawBytes(): ByteArray? {
        // Returns the wrapped byte array directly, so writes by the caller affect this object's
        // data.
        return (block as zzu).zzo
    }

    override fun getRawValue(): String? {
        return (block as zzu).zzb
    }

    override fun getSms(): GmsLogger? {
        val sms = (block as zzu).zzh
        if (sms != null) {
            return GmsLogger(sms.zza, sms.zzb, false)
        }
        return null
    }

    override fun getUrl(): GmsLogger? {
        val url = (block as zzu).zzj
        if (url != null) {
            return GmsLogger(url.zza, url.zzb, false)
        }
        return null
    }

    override fun getValueType(): Int {
        return (block as zzu).zzd
    }

    override fun getWifi(): RoomOpenHelper? {
        val wifi = (block as zzu).zzi
        if (wifi != null) {
            // Arguments are passed in this order: zzc first, then the constant, then zza and zzb.
            return RoomOpenHelper(wifi.zzc, 6, wifi.zza, wifi.zzb)
        }
        return null
    }

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        // Only the bottom, left and right insets are copied; the top inset is ignored.
        val systemWindowInsetBottom = compat.systemWindowInsetBottom
        val bar = block as BaseTransientBottomBar<*>
        bar.extraBottomMarginWindowInset = systemWindowInsetBottom
        bar.extraLeftMarginWindowInset = compat.systemWindowInsetLeft
        bar.extraRightMarginWindowInset = compat.systemWindowInsetRight
        // Must come after all three assignments, because the margins are recomputed from these
        // fields.
        bar.updateMargins()
        // The insets are returned unchanged, so this listener does not consume them.
        return compat
    }

    override fun onMenuItemSelected(builder: MenuBuilder, item: MenuItem): Boolean {
        // With no listener set, nothing happens and false is returned.
        val selectedListener = (block as BottomNavigationView).selectedListener
        var handled = false
        if (selectedListener != null) {
            val listener = selectedListener as `MainFragment$$ExternalSyntheticLambda1`
            val fragment = listener.`f$0`
            // Before the API is initialised, only the home tab may be opened; any other tab shows
            // a toast instead of switching.
            if (!fragment.isInitApi && item.itemId != R.id.nav_home) {
                Toast.makeText(fragment.context, R.string.torbezo_init_api_dialog_message2, Toast.LENGTH_SHORT).show()
                // True only in this blocked case; a successful switch returns false.
                handled = true
            } else {
                val childFragmentManager = fragment.childFragmentManager
                val record = BackStackRecord(childFragmentManager)
                // Each of the four fragments must already be set, or selecting any allowed tab
                // throws before any fragment is hidden.
                val homeFragment = listener.`f$1`.element as Fragment?
                    ?: throw UninitializedPropertyAccessException("lateinit property homeFragment has not been initialized")
                record.hide(homeFragment)
                val packageFragment = listener.`f$2`.element as Fragment?
                    ?: throw UninitializedPropertyAccessException("lateinit property packageFragment has not been initialized")
                record.hide(packageFragment)
                val navigateFragment = listener.`f$3`.element as Fragment?
                    ?: throw UninitializedPropertyAccessException("lateinit property navigateFragment has not been initialized")
                record.hide(navigateFragment)
                val userFragment = listener.`f$4`.element as Fragment?
                    ?: throw UninitializedPropertyAccessException("lateinit property userFragment has not been initialized")
                record.hide(userFragment)
                // All four are hidden first so that exactly one is visible afterwards; an unknown
                // item id leaves all four hidden.
                when (item.itemId) {
                    R.id.nav_home -> record.show(homeFragment)
                    R.id.nav_package -> record.show(packageFragment)
                    R.id.nav_navigate -> record.show(navigateFragment)
                    R.id.nav_user -> record.show(userFragment)
                }
                // A transaction already marked for the back stack cannot be run this way.
                if (record.mAddToBackStack) {
                    throw IllegalStateException("This transaction is already being added to the back stack")
                }
                // Runs the hide and show steps at once rather than queuing them, allowing state
                // loss.
                record.mManager.execSingleAction(record, true)
            }
        }
        return handled
    }

    /**
     * Menu mode changes need no handling here.
     */
    override fun onMenuModeChange(builder: MenuBuilder) {}

    override fun zza(): RoomOpenHelper {
        val builder = `Http2Connection$Builder`()
        // The connection name is one of two constants, chosen by the result of zzb.zzf().
        builder.connectionName = if (zzb.zzf()) zzra.TYPE_THICK else zzra.TYPE_THIN
        val factory = `Fragment$7`(25)
        // block must be a zzrb here, or the cast fails before anything is built.
        factory.`this$0` = block as zzrb
        builder.sink = zzru(factory)
        return RoomOpenHelper(builder, 0)
    }
}
