/** Stand-in for the virtualization engine's package manager: permissions from the device's PackageManager. */
package com.lody.virtual.client.i;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public class l {
    private static final l instance = new l();

    public static l c() {
        return instance;
    }

    /** The permissions the package requests. */
    public String[] a(String pkg) {
        try {
            PackageInfo info = VirtualCore.J().c().getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }
}
