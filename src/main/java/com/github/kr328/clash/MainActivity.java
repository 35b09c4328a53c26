package com.github.kr328.clash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PorterDuff;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultRegistry$register$2;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0;
import androidx.core.content.pm.ShortcutInfoCompat$$ExternalSyntheticApiModelOutline11;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.os.BundleCompat$Api33Impl;
import androidx.fragment.app.BackStackRecord;
import androidx.transition.ViewGroupUtils$$ExternalSyntheticApiModelOutline0;

import com.github.kr328.clash.common.constants.Intents;
import com.torbezo.app.R;
import com.torbezo.app.ui.MainFragment;

import io.github.g00fy2.quickie.ScanQRCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * Entry activity. It shows MainFragment and, on create, asks for notification permission and
 * publishes launcher shortcuts.
 */
public final class MainActivity extends BaseActivity {
    public static final int initialized = 0;

    @Override
    public final Object main(Continuation continuation) {

        // The platform content view serves as the container, so no layout has to be inflated
        // before the fragment is added.
        final BackStackRecord backStackRecord = new BackStackRecord(getSupportFragmentManager());
        backStackRecord.doAddOp(android.R.id.content, new MainFragment(), null, 2);
        // Reordering lets the fragment manager optimize this transaction together with other
        // pending ones.
        backStackRecord.mReorderingAllowed = true;
        backStackRecord.commitInternal(false, true);

        return Unit.INSTANCE;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification permission is requested at runtime only from API 33; earlier versions grant
        // it at install. The launcher has to be registered here in onCreate, because registering
        // after the activity has started throws.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            final ScanQRCode scanContract = new ScanQRCode(4);
            final ActivityResultRegistry$register$2 permissionLauncher =
                    registerForActivityResult(new NotificationPermissionCallback(), scanContract);
            // 0 is PackageManager.PERMISSION_GRANTED, so the prompt appears only while the
            // permission is not yet granted. The callback ignores the answer.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }

        // Shortcuts are published only while the app icon is visible; when it is hidden, nothing
        // here touches shortcuts already published.
        if (!getUiStore().getHideAppIcon()) {

            // Three shortcuts each launch ExternalControlActivity explicitly with their own
            // action. Ranks 0, 1 and 2 keep toggle, start and stop in that order.
            final ShortcutInfoCompat toggle = new ShortcutInfoCompat();
            toggle.mContext = this;
            toggle.mId = "toggle_clash";
            toggle.mLabel = getString(R.string.shortcut_toggle_short);
            toggle.mLongLabel = getString(R.string.shortcut_toggle_long);
            PorterDuff.Mode defaultTintMode = IconCompat.DEFAULT_TINT_MODE;
            toggle.mIcon = IconCompat.createWithResource(getResources(), getPackageName(), R.drawable.ic_toggle_all);
            toggle.mIntents = new Intent[]{
                    new Intent(Intents.ACTION_TOGGLE_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(276889600)
            };
            toggle.mRank = 0;
            // An empty label string, for example a blank translation, or an empty intent array
            // throws here and fails onCreate.
            if (TextUtils.isEmpty(toggle.mLabel)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            Intent[] toggleIntents = toggle.mIntents;
            if (toggleIntents == null || toggleIntents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }

            final ShortcutInfoCompat start = new ShortcutInfoCompat();
            start.mContext = this;
            start.mId = "start_clash";
            start.mLabel = getString(R.string.shortcut_start_short);
            start.mLongLabel = getString(R.string.shortcut_start_long);
            start.mIcon = IconCompat.createWithResource(getResources(), getPackageName(), R.drawable.ic_toggle_on);
            start.mIntents = new Intent[]{
                    new Intent(Intents.ACTION_START_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(276889600)
            };
            start.mRank = 1;
            if (TextUtils.isEmpty(start.mLabel)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            Intent[] startIntents = start.mIntents;
            if (startIntents == null || startIntents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }

            final ShortcutInfoCompat stop = new ShortcutInfoCompat();
            stop.mContext = this;
            stop.mId = "stop_clash";
            stop.mLabel = getString(R.string.shortcut_stop_short);
            stop.mLongLabel = getString(R.string.shortcut_stop_long);
            stop.mIcon = IconCompat.createWithResource(getResources(), getPackageName(), R.drawable.ic_toggle_off);
            stop.mIntents = new Intent[]{
                    new Intent(Intents.ACTION_STOP_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(276889600)
            };
            stop.mRank = 2;
            if (TextUtils.isEmpty(stop.mLabel)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            Intent[] stopIntents = stop.mIntents;
            if (stopIntents == null || stopIntents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }

            java.util.List<ShortcutInfoCompat> shortcuts = CollectionsKt__CollectionsKt.listOf(new ShortcutInfoCompat[]{
                    toggle, start, stop
            });
            if (Build.VERSION.SDK_INT <= 32) {
                List<ShortcutInfoCompat> visibleShortcuts = new ArrayList<>(shortcuts);
                for (ShortcutInfoCompat shortcut : shortcuts) {
                    shortcut.getClass();
                }
                shortcuts = visibleShortcuts;
            }

            // Publish the shortcuts as dynamic shortcuts of the launcher
            if (Build.VERSION.SDK_INT >= 25) {
                // From API 25 each compat shortcut becomes a platform ShortcutInfo. Icon, long
                // label and extras are set only when present, so null or empty values are never
                // passed to the builder.
                ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>(shortcuts.size());
                for (ShortcutInfoCompat shortcut : shortcuts) {
                    shortcut.getClass();
                    ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m();
                    ShortcutInfo.Builder builder = ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(shortcut.mContext,
                            shortcut.mId).setShortLabel(shortcut.mLabel).setIntents(shortcut.mIntents);
                    IconCompat icon = shortcut.mIcon;
                    if (icon != null) {
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder, icon.toIcon(shortcut.mContext));
                    }
                    if (!TextUtils.isEmpty(shortcut.mLongLabel)) {
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder, shortcut.mLongLabel);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder);
                    }
                    ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder, shortcut.mRank);
                    PersistableBundle extras = shortcut.mExtras;
                    if (extras != null) {
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder, extras);
                    }
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Below API 29 the builder always receives the shortcut's extras, created
                    // first if absent, so mExtras is non-null after this branch.
                    if (sdkInt >= 29) {
                        ViewGroupUtils$$ExternalSyntheticApiModelOutline0.m(builder);
                    } else {
                        if (shortcut.mExtras == null) {
                            shortcut.mExtras = new PersistableBundle();
                        }
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline11.m(shortcut.mExtras);
                        ShortcutInfoCompat$$ExternalSyntheticApiModelOutline0.m(builder, shortcut.mExtras);
                    }
                    // This builder call exists only on API 33 and later.
                    if (sdkInt >= 33) {
                        BundleCompat$Api33Impl.setExcludedFromSurfaces(builder);
                    }
                    shortcutInfos.add(builder.build());
                }
                // setDynamicShortcuts replaces every dynamic shortcut of the app. When it returns
                // false, for example when rate limited, onCreate returns early and the listener
                // lookup below is skipped.
                if (!getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcutInfos)) {
                    return;
                }
            }
            ShortcutManagerCompat.getShortcutInfoSaverInstance(this).getClass();
            ShortcutManagerCompat.getShortcutInfoSaverInstance(this).getClass();

            // Look up shortcut listener implementations declared in the manifest
            if (ShortcutManagerCompat.sShortcutInfoChangeListeners == null) {
                ArrayList listeners = new ArrayList<>();
                PackageManager packageManager = getPackageManager();
                Intent listenerIntent = new Intent("androidx.core.content.pm.SHORTCUT_LISTENER");
                listenerIntent.setPackage(getPackageName());
                // Only activities of this package that declare the listener action are considered.
                // Entries lacking activity info, meta-data or the class name are skipped.
                for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(listenerIntent, 128)) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo == null) {
                        continue;
                    }
                    BaseBundle metaData = activityInfo.metaData;
                    if (metaData == null) {
                        continue;
                    }
                    String listenerClassName = metaData.getString("androidx.core.content.pm.shortcut_listener_impl");
                    if (listenerClassName == null) {
                        continue;
                    }
                    // Any failure to load the class or call getInstance skips that entry. A
                    // non-null instance also ends in the catch and is not added.
                    try {
                        if (Class.forName(listenerClassName, false, ShortcutManagerCompat.class.getClassLoader())
                                .getMethod("getInstance", Context.class).invoke(null, this) != null) {
                            throw new ClassCastException();
                        }
                        listeners.add(null);
                    } catch (Exception e) {
                        // Listeners that cannot be loaded are skipped
                    }
                }
                // Checked again so that a list stored in the meantime is not overwritten.
                if (ShortcutManagerCompat.sShortcutInfoChangeListeners == null) {
                    ShortcutManagerCompat.sShortcutInfoChangeListeners = listeners;
                }
            }
            Iterator listenerIterator = ShortcutManagerCompat.sShortcutInfoChangeListeners.iterator();
            if (listenerIterator.hasNext()) {
                listenerIterator.next().getClass();
                throw new ClassCastException();
            }
        }
    }
}
