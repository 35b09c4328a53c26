/*
 * Builds an explicit intent for a class of this application by package and class name, needing no
 * context.
 */
package com.github.kr328.clash.common.util

import android.content.Intent
import com.torbezo.app.BuildConfig
import kotlin.reflect.KClass

fun getIntent(clazz: KClass<*>): Intent = Intent().setClassName(BuildConfig.APPLICATION_ID, clazz.java.name)
