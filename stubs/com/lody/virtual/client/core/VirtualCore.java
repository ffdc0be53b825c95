/**
 * Stand-in for the virtualization engine, which can't run here: it keeps the clones in memory
 * (package -> user ids), reads app data from the device's PackageManager, and "launches" a clone by
 * starting the device app itself. The 64-bit plugin answers come from fields a test can set.
 */
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.whale.VShortcutHandlerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class VirtualCore {
    private static VirtualCore instance;

    private final Context context;
    private final Map<String, TreeSet<Integer>> clones = new LinkedHashMap<>();
    /** Whether the 64-bit plugin is installed (r()) and has its permission (V32BitHelper.d()). */
    public boolean plugin64Installed = true;
    public boolean plugin64Permitted = true;
    /** Packages that need the 64-bit plugin (i(pkg)). */
    public final Set<String> packages64 = new HashSet<>();

    private VirtualCore(Context context) {
        this.context = context;
    }

    /** Starts the engine for the app process; its clones start empty. */
    public static void startup(Context context) {
        instance = new VirtualCore(context.getApplicationContext());
    }

    public static VirtualCore J() {
        return instance;
    }

    public Context c() {
        return context;
    }

    public String g() {
        return context.getPackageName();
    }

    public int n() {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public boolean r() {
        return plugin64Installed;
    }

    public boolean i(String pkg) {
        return packages64.contains(pkg);
    }

    /** Every cloned package. */
    public synchronized List<InstalledAppInfo> a(int flags) {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (String pkg : clones.keySet()) {
            list.add(new InstalledAppInfo(pkg));
        }
        return list;
    }

    /** The cloned package, or null when no user has it. */
    public synchronized InstalledAppInfo b(String pkg, int flags) {
        return clones.containsKey(pkg) ? new InstalledAppInfo(pkg) : null;
    }

    public synchronized int[] getInstalledUsers(String pkg) {
        Set<Integer> users = clones.containsKey(pkg) ? clones.get(pkg) : new TreeSet<Integer>();
        int[] ids = new int[users.size()];
        int k = 0;
        for (Integer id : users) {
            ids[k++] = id;
        }
        return ids;
    }

    public synchronized boolean isInstalled(String pkg, int userId) {
        return clones.containsKey(pkg) && clones.get(pkg).contains(userId);
    }

    /** Clones a device package for the user; false when the device doesn't have it. */
    public synchronized boolean installAsUser(String pkg, int userId) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (!clones.containsKey(pkg)) {
            clones.put(pkg, new TreeSet<Integer>());
        }
        clones.get(pkg).add(userId);
        return true;
    }

    public InstallResult installPackage(String pkg) {
        InstallResult result = new InstallResult();
        result.packageName = pkg;
        result.success = installAsUser(pkg, 0);
        return result;
    }

    /** Clones the package for the lowest user id that doesn't have it yet. */
    public synchronized int installForNextUser(String pkg) {
        int userId = 0;
        while (isInstalled(pkg, userId)) {
            userId++;
        }
        installAsUser(pkg, userId);
        return userId;
    }

    public synchronized boolean uninstallPackageAsUser(String pkg, int userId) {
        Set<Integer> users = clones.get(pkg);
        if (users == null || !users.remove(userId)) {
            return false;
        }
        if (users.isEmpty()) {
            clones.remove(pkg);
        }
        return true;
    }

    /** The device app's launch intent, when the clone exists for that user. */
    public Intent c(String pkg, int userId) {
        if (!isInstalled(pkg, userId)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** Pins a desktop shortcut that opens the clone through VShortcutHandlerActivity. */
    public boolean b(int userId, String pkg, Intent splash, g action) {
        Intent launch = c(pkg, userId);
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (launch == null || manager == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = new InstalledAppInfo(pkg).a(userId);
        String name = action.a(info.loadLabel(pm).toString());
        Bitmap icon = action.a(com.lody.virtual.helper.utils.d_2.a(info.loadIcon(pm)));
        Intent intent = new Intent(com.lody.virtual.client.env.a_2.r)
                .setClass(context, VShortcutHandlerActivity.class)
                .putExtra("_VA_|_pkg_", pkg)
                .putExtra("_VA_|_uri_", launch.toUri(0))
                .putExtra("_VA_|_user_id_", userId);
        return manager.requestPinShortcut(new ShortcutInfo.Builder(context, pkg + "@" + userId)
                .setShortLabel(name).setIcon(Icon.createWithBitmap(icon)).setIntent(intent).build(), null);
    }

    /** Lets the caller change a shortcut's label and icon. */
    public interface g {
        String a(String name);

        Bitmap a(Bitmap icon);
    }
}
