package io.virtualapp.home.repo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import io.virtualapp.home.models.PackageAppData;

/**
 * Builds the tile data of a cloned package.
 */
public class AppLoader {
    private static final AppLoader instance = new AppLoader();

    public static AppLoader getInstance() {
        return instance;
    }

    /** The package's PackageAppData, or null when it isn't cloned. */
    public PackageAppData findAppData(String packageName) {
        InstalledAppInfo info = VirtualCore.J().b(packageName, 0);
        return info == null ? null : new PackageAppData(VirtualCore.J().c(), info);
    }
}
