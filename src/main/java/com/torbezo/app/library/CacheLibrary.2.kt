package com.torbezo.app.library

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * A single DataStore for the "kfcache" file; opening a second instance on that file fails.
 */
val Context.dataStore by preferencesDataStore("kfcache")
