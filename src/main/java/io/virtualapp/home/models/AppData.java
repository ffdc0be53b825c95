package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/**
 * A tile of the home grid: a clone or one of the fixed tiles. Fixed tiles have no user (-1).
 */
public abstract class AppData {
    public boolean isLoading;
    public boolean isFirstOpen;

    public boolean isLoading() {
        return isLoading;
    }

    public abstract String getName();

    public String getPackageName() {
        return null;
    }

    public int getUserId() {
        return -1;
    }

    public Drawable getIcon() {
        return null;
    }

    /** Only clones can be dragged. */
    public boolean canReorder() {
        return false;
    }

    public String getGoogleUrl() {
        return null;
    }
}
