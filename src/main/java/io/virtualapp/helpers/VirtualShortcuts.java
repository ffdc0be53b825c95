/*
 * Pins a home-screen shortcut that starts a package inside VirtualCore for a given user.
 * createShortcut reads the app's label and icon and lets an optional VirtualCore.g callback
 * replace either one. It wraps the launch intent in an intent for VShortcutHandlerActivity. On API
 * 26+ it pins through ShortcutManager; below that it sends the legacy INSTALL_SHORTCUT broadcast.
 * createClonedShortcut hands VirtualCore an inline callback that numbers the label.
 */
package io.virtualapp.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.whale.VShortcutHandlerActivity;

public class VirtualShortcuts {
    private static VirtualShortcuts instance;

    private VirtualShortcuts() {}

    public static VirtualShortcuts getInstance() {
        if (instance == null) {
            synchronized (VirtualShortcuts.class) {
                if (instance == null) {
                    instance = new VirtualShortcuts();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the package lookup or the launch-intent lookup returns null, or when
     * loading the label or icon throws. On API 26+ the result is true unless the pin request
     * throws.
     */
    public boolean createShortcut(Context context, int userId, String packageName, VirtualCore.g shortcutAction) {
        InstalledAppInfo installedAppInfo = VirtualCore.J().b(packageName, 0);
        if (installedAppInfo == null) {
            return false;
        } else {
            ApplicationInfo applicationInfo = installedAppInfo.a(userId);
            PackageManager pm = VirtualCore.J().c().getPackageManager();

            String name;

            Bitmap icon;
            // Any Throwable while loading the label or icon gives false rather than propagating.
            try {
                name = applicationInfo.loadLabel(pm).toString();
                icon = com.lody.virtual.helper.utils.d_2.a(applicationInfo.loadIcon(pm));
            } catch (Throwable e) {
                return false;
            }

            // An empty name or a null bitmap from the callback keeps the original value.
            if (shortcutAction != null) {
                String shortcutName = shortcutAction.a(name);
                if (!TextUtils.isEmpty(shortcutName)) {
                    name = shortcutName;
                }

                Bitmap iconMod = shortcutAction.a(icon);
                if (iconMod != null) {
                    icon = iconMod;
                }

            }

            // Checked before any shortcut is built, so a package without a launch intent gets no
            // shortcut.
            Intent launchIntentForUser = VirtualCore.J().c(packageName, userId);
            if (launchIntentForUser == null) {
                return false;
            }

            Intent shortcutIntent = this.buildShortcutIntent(context, launchIntentForUser, packageName, userId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The id is "package@userId", for example "com.x@1". Each package and user pair
                // gets its own id, and repeating a request reuses that id.
                ShortcutInfo pinShortcutInfo = (new ShortcutInfo.Builder(this.getContext(), packageName + "@" + userId))
                        .setLongLabel(name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setIntent(shortcutIntent)
                        .build();

                ShortcutManager shortcutManager = this.getContext().getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    try {
                        // The request code packageName.hashCode() + userId keeps PendingIntents
                        // apart for different pairs. The int sum simply wraps on overflow.
                        shortcutManager.requestPinShortcut(pinShortcutInfo, PendingIntent.getActivity(this.getContext(), packageName.hashCode() + userId, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                    } catch (Throwable e) {
                        return false;
                    }
                }

                return true;
            } else {
                // The legacy path passes the shortcut intent, name and icon as extras on the
                // INSTALL_SHORTCUT broadcast.
                Intent addShortcut = new Intent();
                addShortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                addShortcut.putExtra("android.intent.extra.shortcut.NAME", name);
                addShortcut.putExtra("android.intent.extra.shortcut.ICON", com.lody.virtual.helper.utils.d_2.a(icon, 256, 256));
                addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                try {
                    context.sendBroadcast(addShortcut);
                    // True only means the broadcast was sent; it does not show whether a launcher
                    // acted on it.
                    return true;
                } catch (Throwable e) {
                }

                return false;
            }
        }
    }

    private Context getContext() {
        return VirtualCore.J().c();
    }

    /**
     * Builds an explicit intent for VShortcutHandlerActivity. Three extras carry the target
     * package, the original launch intent and the user id.
     */
    private Intent buildShortcutIntent(Context context, Intent intent, String packageName, int userId) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.addCategory("android.intent.category.DEFAULT");
        shortcutIntent.setAction(com.lody.virtual.client.env.a_2.r);

        shortcutIntent.setPackage(VirtualCore.J().g());
        shortcutIntent.putExtra("_VA_|_pkg_", packageName);
        // toUri(0) turns the launch intent into a string so it can be carried as an extra and
        // rebuilt later with Intent.parseUri.
        shortcutIntent.putExtra("_VA_|_uri_", intent.toUri(0));
        shortcutIntent.putExtra("_VA_|_user_id_", userId);
        shortcutIntent.setClass(context, VShortcutHandlerActivity.class);
        return shortcutIntent;
    }

    public boolean createClonedShortcut(final int userId, String packageName) {
        return VirtualCore.J().b(userId, packageName, null, new VirtualCore.g() {
            @Override
            public String a(String name) {
                // The user id plus one becomes a label suffix: user 0 gives "Name1" and user 1
                // gives "Name2".
                return name + (userId + 1);
            }

            @Override
            public Bitmap a(Bitmap icon) {
                // The icon is passed through unchanged.
                return icon;
            }
        });
    }

    public void initUser() {
        VirtualCore.J().a(0);
    }
}
