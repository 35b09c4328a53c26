package com.github.kr328.clash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.github.kr328.clash.common.constants.Intents;
import com.torbezo.app.R;
import com.torbezo.app.ui.MainFragment;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Entry activity. It shows MainFragment and, on create, asks for notification permission and
 * publishes launcher shortcuts.
 */
public final class MainActivity extends BaseActivity {
    @Override
    public final Object main(Continuation continuation) {

        // The platform content view serves as the container, so no layout has to be inflated
        // before the fragment is added. Reordering lets the fragment manager optimize this
        // transaction together with other pending ones.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                .replace(android.R.id.content, new MainFragment()).commit();

        return Unit.INSTANCE;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification permission is requested at runtime only from API 33; earlier versions grant
        // it at install. The launcher has to be registered here in onCreate, because registering
        // after the activity has started throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(), new NotificationPermissionCallback());
            // The prompt appears only while the permission is not yet granted. The callback
            // ignores the answer.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Shortcuts are published only while the app icon is visible; when it is hidden, nothing
        // here touches shortcuts already published.
        if (!getUiStore().getHideAppIcon()) {

            // Three shortcuts each launch ExternalControlActivity explicitly with their own
            // action. Ranks 0, 1 and 2 keep toggle, start and stop in that order. An empty label
            // string, for example a blank translation, throws in build() and fails onCreate.
            final ShortcutInfoCompat toggle = new ShortcutInfoCompat.Builder(this, "toggle_clash")
                    .setShortLabel(getString(R.string.shortcut_toggle_short))
                    .setLongLabel(getString(R.string.shortcut_toggle_long))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_toggle_all))
                    .setIntent(new Intent(Intents.ACTION_TOGGLE_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION))
                    .setRank(0)
                    .build();

            final ShortcutInfoCompat start = new ShortcutInfoCompat.Builder(this, "start_clash")
                    .setShortLabel(getString(R.string.shortcut_start_short))
                    .setLongLabel(getString(R.string.shortcut_start_long))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_toggle_on))
                    .setIntent(new Intent(Intents.ACTION_START_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION))
                    .setRank(1)
                    .build();

            final ShortcutInfoCompat stop = new ShortcutInfoCompat.Builder(this, "stop_clash")
                    .setShortLabel(getString(R.string.shortcut_stop_short))
                    .setLongLabel(getString(R.string.shortcut_stop_long))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_toggle_off))
                    .setIntent(new Intent(Intents.ACTION_STOP_CLASH)
                            .setClassName(this, ExternalControlActivity.class.getName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION))
                    .setRank(2)
                    .build();

            // Publish the shortcuts as dynamic shortcuts of the launcher; this replaces every
            // dynamic shortcut of the app.
            ShortcutManagerCompat.setDynamicShortcuts(this, Arrays.asList(toggle, start, stop));
        }
    }
}
