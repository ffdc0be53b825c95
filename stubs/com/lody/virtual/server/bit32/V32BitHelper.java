/** Stand-in for the virtualization engine's 64-bit plugin helper: answers from VirtualCore.plugin64Permitted. */
package com.lody.virtual.server.bit32;

import com.lody.virtual.client.core.VirtualCore;

public class V32BitHelper {
    /** Whether the 64-bit plugin has the permission it needs. */
    public static boolean d() {
        return VirtualCore.J().plugin64Permitted;
    }
}
