/** Stand-in for the virtualization engine's record of a cloned package (see VirtualCore). */
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public class InstalledAppInfo {
    /** The package name. */
    public final String a;

    public InstalledAppInfo(String packageName) {
        this.a = packageName;
    }

    /** The device's ApplicationInfo of the package, or null when it is gone. */
    public ApplicationInfo a(int userId) {
        try {
            return VirtualCore.J().c().getPackageManager().getApplicationInfo(a, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int[] getInstalledUsers() {
        return VirtualCore.J().getInstalledUsers(a);
    }
}
