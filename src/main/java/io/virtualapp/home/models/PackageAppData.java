/*
 * A clone tile for user 0. The constructor takes the package name from info.a and the label and
 * icon from the ApplicationInfo returned by info.a(0), loaded through the device package manager.
 */
package io.virtualapp.home.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lody.virtual.remote.InstalledAppInfo;

/**
 * The clone of a package for user 0, with the label and icon of the device app.
 */
public class PackageAppData extends AppData {
    private final String packageName;
    private String name;
    private Drawable icon;

    public PackageAppData(Context context, InstalledAppInfo info) {
        packageName = info.a;
        ApplicationInfo appInfo = info.a(0);
        // When that call returns null, name and icon stay null and the tile has no text or icon,
        // but the package name is still set.
        if (appInfo != null) {
            PackageManager pm = context.getPackageManager();
            name = appInfo.loadLabel(pm).toString();
            icon = appInfo.loadIcon(pm);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getUserId() {
        // Fixed at 0. Tiles for other users wrap this object and supply their own id.
        return 0;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean canReorder() {
        return true;
    }
}
