/**
 * Stand-in for the virtualization engine's Google services support: the device's Google packages
 * (installed or not, as a test sets them) are cloned like any other app.
 */
package com.lody.virtual;

import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public class c_2 {
    private static final String[] GMS = {"com.google.android.gms", "com.google.android.gsf", "com.android.vending"};

    /** Clones the device's Google packages for the user. */
    public static void a(int userId) {
        for (String pkg : GMS) {
            VirtualCore.J().installAsUser(pkg, userId);
        }
    }

    /** Whether Google services are cloned. */
    public static boolean b() {
        return VirtualCore.J().b(GMS[0], 0) != null;
    }

    /** Whether the device has Google services to clone. */
    public static boolean c() {
        try {
            VirtualCore.J().c().getPackageManager().getPackageInfo(GMS[0], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
