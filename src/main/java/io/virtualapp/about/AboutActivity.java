/*
 * Shows the about layout and fills its version line through the about_version format string.
 */
package io.virtualapp.about;

import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutActivity extends VActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The version name is read from the installed package, so the text follows each build with
        // nothing hard-coded.
        TextView version = findViewById(R.id.tv_about_version);
        version.setText(getString(R.string.about_version, AppUtils.getAppVersionName()));
    }
}
