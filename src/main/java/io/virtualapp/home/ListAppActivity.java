/*
 * Builds its list in onCreate from activities in the launcher category and shows their labels in a
 * plain ListView. apps and labels are filled in step, so one list position indexes both. A tap
 * returns the picked app inside a one-item list and finishes.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.home.models.AppInfoLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-app list: the device's launchable apps. Picking one returns it to the home screen
 * (request code 5) in va.extra.APP_INFO_LIST.
 */
public class ListAppActivity extends VActivity {

    public static void start(Activity activity) {
        // The caller has to match request code 5 when it handles the result.
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<AppInfoLite> apps = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities appears once for each of them, since nothing
        // merges entries by package.
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
            // This app's own package is left out of the list.
            if (!app.packageName.equals(getPackageName())) {
                String label = app.loadLabel(pm).toString();
                // sourceDir is the path of the installed APK, stored with the package and label.
                apps.add(new AppInfoLite(app.packageName, app.sourceDir, label));
                labels.add(label);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Wrapped in a one-item ArrayList because the result extra is a parcelable list.
            ArrayList<AppInfoLite> picked = new ArrayList<>();
            picked.add(apps.get(position));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
            finish();
        });
        // The ListView is the whole screen; no layout resource is used.
        setContentView(list);
    }
}
