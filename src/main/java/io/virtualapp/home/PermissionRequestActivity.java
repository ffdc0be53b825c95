/*
 * requestPermissions packs the permissions, a display name, the user id and the package into
 * extras and starts this screen for a result. onCreate asks the system once, and
 * onRequestPermissionsResult ends with a toast naming the app and RESULT_CANCELED on any denial,
 * or with RESULT_OK echoing pkg and user_id.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

/**
 * Asks for the runtime permissions a clone needs. When all are granted it returns RESULT_OK with
 * the clone's "pkg" and "user_id", so the caller can launch it.
 */
public class PermissionRequestActivity extends VActivity {
    /**
     * Keys for the extras; user_id and pkg are bare literals, the same keys the result carries
     * back.
     */
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_NAME = "name";

    public static void requestPermissions(Activity activity, String[] permissions, String name, int userId, String pkg, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra("user_id", userId);
        intent.putExtra("pkg", pkg);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked only on first creation, so a screen recreated while the request is still open does
        // not ask again.
        if (savedInstanceState == null) {
            // Request code 1 stays inside this screen; the caller's requestCode belongs to
            // startActivityForResult.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial is enough to cancel; an empty grantResults, which Android gives when the
        // request is interrupted, skips the loop and counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.permission_denied, getIntent().getStringExtra(EXTRA_NAME)), Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra("pkg", getIntent().getStringExtra("pkg"));
        // -1 is used when user_id is missing, unlike the 0 that AppSettingActivity falls back to.
        data.putExtra("user_id", getIntent().getIntExtra("user_id", -1));
        setResult(RESULT_OK, data);
        finish();
    }
}
