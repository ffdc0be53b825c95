package io.virtualapp.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the 64-bit plugin, which 64-bit apps need to run as clones.
 */
public class PluginInstallHelper {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The plugin is published beside the app, under the app's package name plus ".arm64". */
    public static void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName() + ".arm64"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
