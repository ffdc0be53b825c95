/** Stand-in for the virtualization engine's 64-bit plugin: the plugin runs in the host here, so it opens the host's settings. */
package com.lody.virtual.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class a_2 {
    /** The intent that opens the plugin, to grant it its permissions. */
    public static Intent a(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
