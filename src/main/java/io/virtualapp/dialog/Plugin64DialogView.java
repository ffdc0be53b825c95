/*
 * Centered XPopup dialog that offers to install a plugin. The constructor keeps the host activity,
 * gets the shared tracker and initialises PluginInstallHelper with the context, all before any
 * click can reach install(). show() logs a dialog event and then displays the popup. The install
 * button logs a separate install event before calling PluginInstallHelper.install.
 */
package io.virtualapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.plugin.PluginInstallHelper;
import io.virtualapp.helpers.AnalyticsTracker;

/**
 *
 * install 64-bit plugin
 */
public class Plugin64DialogView extends CenterPopupView {
    private final AnalyticsTracker analytics;
    private final Activity hostActivity;
    private final String appPackage = "com.example.parallel.whatsapp.account";

    public Plugin64DialogView(@NonNull Context context, Activity activity) {
        super(context);
        hostActivity = activity;
        analytics = AnalyticsTracker.getInstance(context);
        PluginInstallHelper.init(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvPrompt = findViewById(R.id.tv_prompt);

        TextView tvInstall64Btn = findViewById(R.id.tv_install_btn);
        // Install runs only after the dismiss completes. A failed install is told in a toast.
        tvInstall64Btn.setOnClickListener(v -> dismissWith(() -> {
            analytics.trackEvent(AnalyticsTracker.bit64InstallEvent, "");
            try {
                PluginInstallHelper.install();
            } catch (Exception e) {
                // The toast uses the host activity because the popup has already been dismissed at
                // this point.
                Toast.makeText(hostActivity, R.string.plugin_install_failed, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    public BasePopupView show() {
        analytics.trackEvent(AnalyticsTracker.bit64DialogEvent, "");
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_plugin_64bit;
    }
}
