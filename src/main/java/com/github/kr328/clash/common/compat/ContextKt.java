package com.github.kr328.clash.common.compat;

public abstract class ContextKt {

    public static final android.content.Intent registerReceiverCompat(android.content.Context context, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, String s) {

        // From API 33 registration takes an extra flags argument: a receiver guarded by a
        // permission is exported (2), one without stays private to the app (4).
        return android.os.Build.VERSION.SDK_INT >= 33
            ? ApiModelHelper.registerReceiver(context, receiver, filter, s, s == null ? 4 : 2)
            : context.registerReceiver(receiver, filter, s, null);
    }
}
