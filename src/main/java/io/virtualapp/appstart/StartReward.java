/*
 * Interstitial screen that lets the user cancel or move on to the feature upgrade screen. Cancel
 * just closes it. Confirm logs an analytics event, opens FeatureUpgradeActivity and closes this
 * screen. Back presses are swallowed. The billing fields are touched only in onDestroy, which
 * detaches a listener when a billing instance is present.
 */
package io.virtualapp.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.FeatureBillingHelper;
import io.virtualapp.home.custom.FeatureUpgradeActivity;

public class StartReward extends VActivity {
    private FeatureBillingHelper purchaseListener;

    private GoogleBillingUtil billing;

    private AnalyticsTracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with the primary color before the layout is set.
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        setContentView(R.layout.activity_start_reward);
        TextView cancel = findViewById(R.id.btn_cancel);
        TextView confirm = findViewById(R.id.btn_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assigned before the confirm listener is attached, so the tracker is set whenever confirm
        // is tapped.
        tracker = AnalyticsTracker.getInstance(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartReward.this, FeatureUpgradeActivity.class);
                tracker.trackEvent(AnalyticsTracker.rewardButtonEvent, "");
                startActivity(intent);
                // Finishing after the launch removes this screen from the back stack, so leaving
                // the upgrade screen does not return here.
                finish();
            }
        });
    }

    /**
     * With no super call, only the cancel or confirm buttons can leave this screen.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    @Override
    protected void onDestroy() {
        // Skips the removal when no billing instance was attached.
        if (billing != null) {
            billing.removeOnGoogleBillingListener(purchaseListener);
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartReward.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
