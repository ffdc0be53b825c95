/*
 * Wraps a PackageAppData and reads its name, package and icon on every call. It adds only its own
 * user id and allows reordering.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/**
 * The clone of a package for a user other than 0.
 */
public class MultiplePackageAppData extends AppData {
    private final PackageAppData appData;
    private final int userId;

    public MultiplePackageAppData(PackageAppData appData, int userId) {
        this.appData = appData;
        this.userId = userId;
    }

    @Override
    public String getName() {
        return appData.getName();
    }

    @Override
    public String getPackageName() {
        return appData.getPackageName();
    }

    @Override
    public int getUserId() {
        // The only value this type holds itself; two wrappers of one PackageAppData differ only
        // here.
        return userId;
    }

    @Override
    public Drawable getIcon() {
        return appData.getIcon();
    }

    @Override
    public boolean canReorder() {
        return true;
    }
}
