/*
 * Receives the notification permission result and discards it without acting on it.
 */
package com.github.kr328.clash;

import androidx.activity.result.ActivityResultCallback;

public final class NotificationPermissionCallback implements ActivityResultCallback {
    @Override
    public void onActivityResult(Object result) {
    }
}
