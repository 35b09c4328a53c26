/*
 * Coroutine block that shows the captured exception's message as a long toast and ignores its
 * scope. Toast needs a thread with a Looper.
 */
package com.torbezo.app.ui

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class UserFragmentResetOrderJobError(
    private val fragment: UserFragment,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(
            fragment.baseContext,
            e.message,
            Toast.LENGTH_LONG
        ).show()
    }
}
