/*
 * Base of activities whose screen setup runs as one coroutine, main, launched after the superclass
 * has restored state; subclasses implement only main and may read uiStore.
 */
package com.github.kr328.clash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.store.UiStore
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Lazy, because the preferences need the activity's context, which is attached only after
     * field initializers have run.
     */
    val uiStore by lazy { UiStore(this) }

    /** Runs from onCreate in the activity's scope; it starts at once, on the main thread. */
    abstract suspend fun main()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch { main() }
    }
}
