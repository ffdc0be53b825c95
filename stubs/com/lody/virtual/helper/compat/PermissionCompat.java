/** Stand-in for the virtualization engine's permission check: clones run as the host, so the host's grants count. */
package com.lody.virtual.helper.compat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lody.virtual.client.core.VirtualCore;

public class PermissionCompat {
    /** The host must ask for an app's permissions when it targets M+ and the app targets below M (it never asks itself). */
    public static boolean a(ApplicationInfo info) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && VirtualCore.J().n() >= Build.VERSION_CODES.M
                && info.targetSdkVersion < Build.VERSION_CODES.M;
    }

    /** True when the host holds every permission; the 64-bit plugin runs in the host here. */
    public static boolean a(String[] permissions, boolean is64bit) {
        for (String permission : permissions) {
            if (VirtualCore.J().c().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
