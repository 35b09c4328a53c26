package com.github.kr328.clash.common.compat;

public abstract class ContextKt {

    public static final android.content.Intent registerReceiverCompat(android.content.Context context, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, String permission) {

        // From API 33 registration takes an extra flags argument: a receiver guarded by a
        // permission is exported, one without stays private to the app.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
            ? ApiModelHelper.registerReceiver(context, receiver, filter, permission, permission == null ? android.content.Context.RECEIVER_NOT_EXPORTED : android.content.Context.RECEIVER_EXPORTED)
            : context.registerReceiver(receiver, filter, permission, null);
    }
}
