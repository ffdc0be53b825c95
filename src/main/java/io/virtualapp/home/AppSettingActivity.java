/*
 * Reads the package and user id that start puts in the intent, looks up the clone through
 * VirtualCore and prints its name, package and user in one text line; start is how callers supply
 * the extras it needs.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

/**
 * Shows which clone is set up: its name, package and user.
 */
public class AppSettingActivity extends VActivity {

    public static void start(Activity activity, String pkg, int userId) {
        Intent intent = new Intent(activity, AppSettingActivity.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        String pkg = getIntent().getStringExtra("pkg");
        // User 0 is used when the extra is missing.
        int userId = getIntent().getIntExtra("user_id", 0);
        InstalledAppInfo info = VirtualCore.J().b(pkg, 0);
        // Either lookup may give null; then the package name is shown in place of the label, so
        // the screen still has text.
        ApplicationInfo appInfo = info == null ? null : info.a(userId);
        String name = appInfo == null ? pkg : appInfo.loadLabel(getPackageManager()).toString();
        TextView text = findViewById(R.id.tv_app_info);
        // app_setting_info takes three format arguments in this order: name, package, user id.
        text.setText(getString(R.string.app_setting_info, name, pkg, userId));
    }
}
