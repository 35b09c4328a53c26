/*
 * Static one-line wrappers that read or write fields of platform objects or call platform methods,
 * each taking the target object as its first argument and touching nothing else.
 * registerReceiverCompat calls registerReceiver only from API 33 on, where the flags overload
 * exists.
 */
package com.github.kr328.clash.common.compat;

public abstract class ApiModelHelper {

    public static void clearOutConfig(android.graphics.BitmapFactory.Options options) {
        options.outConfig = null;
    }

    public static android.app.NotificationChannel getGmsAvailabilityChannel(android.app.NotificationManager manager) {
        // Looks up an existing channel by this fixed id; nothing is created or changed.
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * No scheduler handler is passed, and flags are forwarded as the registration flags.
     */
    public static android.content.Intent registerReceiver(android.content.Context context, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, String permission, int flags) {
        return context.registerReceiver(receiver, filter, permission, null, flags);
    }

    public static void clearOutColorSpace(android.graphics.BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void startForegroundService(android.content.Context context, android.content.Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Writes the value as given, with no check of its mode bits.
     */
    public static void setColorMode(android.content.res.Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clearPreferredColorSpace(android.graphics.BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(android.graphics.BitmapFactory.Options options, android.graphics.ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
