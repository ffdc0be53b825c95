/**
 * Stand-in for the virtualization engine's activity manager, which can't run here: it "launches" a
 * clone by starting the device app's launch intent, and keeps what it launched.
 */
package com.lody.virtual.client.i;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.List;

public class f {
    private static final f instance = new f();
    private final List<String> launched = new ArrayList<>();

    public static f h() {
        return instance;
    }

    public boolean a(int userId, String pkg) {
        return a(VirtualCore.J().c(pkg, userId), pkg, userId);
    }

    /** Starts the intent when the clone of pkg exists for the user. */
    public synchronized boolean a(Intent intent, String pkg, int userId) {
        if (intent == null || !VirtualCore.J().isInstalled(pkg, userId)) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VirtualCore.J().c().startActivity(intent);
        launched.add(pkg + "@" + userId);
        return true;
    }

    /** Stops every launched clone: the stand-in only forgets them. */
    public synchronized void g() {
        launched.clear();
    }
}
