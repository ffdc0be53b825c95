/*
 * Trial offer screen that sells one subscription SKU and shows a monthly price. onCreate sets the
 * layout and registers this activity for billing events. setupBilling also fills the price text,
 * and the skip and trial buttons are wired after that. Skip and back both close the page but share
 * one Once tag, so closing is throttled to once per five seconds across both paths. Billing
 * results arrive through the FeatureBillingCallback methods: success sets the VIP flag, logs and
 * closes, while failure only logs.
 */
package io.virtualapp.appstart;

import lib.store.prefs.Prefs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.helpers.StatusBarHelper;
import io.virtualapp.home.custom.FeatureBillingHelper;
import io.virtualapp.pricing.PriceKeys;

import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class StartTrial extends VActivity implements FeatureBillingHelper.FeatureBillingCallback {
    /**
     * Once tag shared by the skip button and back press; because it is a fixed string, its time
     * window is not tied to one activity instance.
     */
    private String closePageKey = "closePageTag";

    private AnalyticsTracker tracker;

    private GoogleBillingUtil billing;

    public static void start(Context context) {
        Intent intent = new Intent(context, StartTrial.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void setupListeners() {
        ImageView skipBtn = this.findViewById(R.id.btn_skip);
        skipBtn.setOnClickListener(v -> {
            // Ignore repeated close requests within 5 seconds
            if (Once.beenDone(TimeUnit.MILLISECONDS, 5000, this.closePageKey)) {
                return;
            }

            // Records the close now. For example, a tap at 0 ms finishes the page, a back press at
            // 3000 ms returns early, and one after 5000 ms goes through again.
            Once.markDone(this.closePageKey);

            this.finish();
        });

        Button trialBtn = this.findViewById(R.id.btn_next);
        trialBtn.setOnClickListener(v -> {
            // Buys the SKU at index 1 of the billing list; tracker is read at click time, so its
            // assignment later in onCreate has already happened by then.
            this.billing.purchaseSubs(this, this.billing.getSubsSku(1));
            tracker.trackEvent(AnalyticsTracker.trialButtonEvent, "");
        });
    }

    private void setupBilling() {
        this.billing = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new FeatureBillingHelper(GoogleBillingUtil.getInstance(), this));

        // "$4.99" is shown only when no price is stored under monthFeeKey.
        String fee = Prefs.get(PriceKeys.monthFeeKey, "$4.99");
        TextView tvMonthContent = this.findViewById(R.id.tvMonthContent);
        // Lives inside setupBilling, so setContentView must have run first for findViewById to
        // find this view.
        tvMonthContent.setText(String.format(this.getContext().getString(R.string.cancel_auto_month), fee));
    }

    @Override
    public void onBackPressed() {
        // Ignore repeated close requests within 5 seconds
        if (Once.beenDone(TimeUnit.MILLISECONDS, 5000, this.closePageKey)) {
            return;
        }

        // Same tag and window as the skip button, so either path blocks the other for five
        // seconds.
        Once.markDone(this.closePageKey);

        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_trial);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ECECEC"), true);

        this.setupBilling();

        this.setupListeners();

        tracker = AnalyticsTracker.getInstance(this);
    }

    @Override
    public void onSetupCompleted() {
        // Once billing setup reports completion, asks the shared instance to query purchases for
        // this activity.
        GoogleBillingUtil.getInstance().queryPurchases(this);
    }

    @Override
    public void onPurchaseCompleted() {
        // Sets the app-wide VIP flag before logging the trial success and closing.
        AppConfig.getInstance().setVirtualVip(true);
        tracker.trackEvent(AnalyticsTracker.trialSuccessEvent, "");
        finish();
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        tracker.trackEvent(AnalyticsTracker.trialFailedEvent, "_ErrorCode:" + errorCode);
    }
}
