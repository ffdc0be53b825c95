/**
 * Stand-in for the virtualization engine's shortcut handler: opens the clone a desktop shortcut
 * (VirtualShortcuts) names, then closes.
 */
package com.lody.whale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lody.virtual.client.i.f;

public class VShortcutHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        String pkg = extras.getStringExtra("_VA_|_pkg_");
        int userId = extras.getIntExtra("_VA_|_user_id_", 0);
        try {
            f.h().a(Intent.parseUri(extras.getStringExtra("_VA_|_uri_"), 0), pkg, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
