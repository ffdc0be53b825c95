package io.virtualapp.home.repo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import io.virtualapp.abs.ui.TaskExecutor;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;

import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs, removes and lists the clones through the engine.
 */
public class AppInstaller {
    private final Context context;

    public AppInstaller(Context context) {
        this.context = context;
    }

    /**
     * Loads at most max clones in the background: user 0 as PackageAppData, every other user as
     * MultiplePackageAppData. Callbacks run on the main thread.
     */
    public Promise<List<AppData>, Throwable, Void> loadInstalled(Context context, int max) {
        return TaskExecutor.getInstance().defer().when(() -> {
            List<AppData> list = new ArrayList<>();
            for (InstalledAppInfo info : VirtualCore.J().a(0)) {
                PackageAppData data = new PackageAppData(context, info);
                for (int userId : info.getInstalledUsers()) {
                    if (list.size() < max) {
                        list.add(userId == 0 ? data : new MultiplePackageAppData(data, userId));
                    }
                }
            }
            return list;
        });
    }

    /** Clones the device app for user 0. */
    public InstallResult install(AppInfoLite info) {
        return VirtualCore.J().installPackage(info.packageName);
    }

    public boolean uninstall(String packageName, int userId) {
        return VirtualCore.J().uninstallPackageAsUser(packageName, userId);
    }

    /** The device's label for a package name in the current language, or the name itself. */
    public String localize(String name) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(name, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return name;
        }
    }
}
