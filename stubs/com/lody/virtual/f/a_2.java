/** Stand-in for the virtualization engine's multi-user install. */
package com.lody.virtual.f;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

public class a_2 {
    /** Clones the installed package for the next free user id and returns that id. */
    public static int a(InstalledAppInfo info) {
        return VirtualCore.J().installForNextUser(info.a);
    }
}
