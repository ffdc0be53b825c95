/*
 * Subscription offer screen that sells one SKU and, when dismissed, hands off to the trial offer
 * screen instead of simply closing. onCreate sets the layout and status bar, wires skip, and
 * registers for billing events in setupBilling. It then wires the purchase button and fills the
 * price text. Skip and back share one Once tag with a three-second window, so a quick repeat does
 * not launch StartTrial twice. Billing callbacks set the VIP flag and close on success, and log
 * the error code on failure.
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

public class StartVip extends VActivity implements FeatureBillingHelper.FeatureBillingCallback {
    /**
     * Fixed Once tag for the close throttle, distinct from StartTrial's tag, so the two screens'
     * windows do not block each other.
     */
    private String closeTagKey = "closeTag";

    private FeatureBillingHelper purchaseListener;

    private GoogleBillingUtil billing;

    private AnalyticsTracker tracker;

    private void setupBilling() {
        this.billing = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new FeatureBillingHelper(GoogleBillingUtil.getInstance(), this));
    }

    @Override
    public void onBackPressed() {
        // Ignore repeated close requests within 3 seconds
        if (Once.beenDone(TimeUnit.MILLISECONDS, 3000, this.closeTagKey)) {
            return;
        }

        // Records the close time, so a second back press or skip tap within 3000 ms returns early
        // and StartTrial is started only once.
        Once.markDone(this.closeTagKey);

        // Dismissing this screen opens the trial offer rather than returning to the caller, and
        // this activity finishes right after.
        StartTrial.start(this);

        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_vip);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ECECEC"), true);

        // Set before any listener is attached or billing is registered, so the button handlers and
        // billing callbacks find it non-null.
        tracker = AnalyticsTracker.getInstance(this);

        ImageView skipBtn = this.findViewById(R.id.btn_skip);
        skipBtn.setOnClickListener(v -> {
            // Ignore repeated close requests within 3 seconds
            if (Once.beenDone(TimeUnit.MILLISECONDS, 3000, this.closeTagKey)) {
                return;
            }

            Once.markDone(this.closeTagKey);

            StartTrial.start(this);

            this.finish();
        });

        // Runs before the next button is wired; the billing instance it stores is what onDestroy
        // later dereferences.
        this.setupBilling();

        Button nextBtn = this.findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(v -> {
            // Uses SKU index 0, the same index that StartPay's free button buys.
            this.billing.purchaseSubs(this, this.billing.getSubsSku(0));
            tracker.trackEvent(AnalyticsTracker.vipButtonEvent, "");
        });

        // Reads the same key and fallback as StartPay, so both screens show the same stored price.
        String fee = Prefs.get(PriceKeys.newyearFeeKey, "$49.99");
        TextView tvYearContent = this.findViewById(R.id.tvYearContent);
        tvYearContent.setText(String.format(this.getContext().getString(R.string.cancel_auto_year), fee));
    }

    @Override
    protected void onDestroy() {
        // Depends on setupBilling having run in onCreate, since billing is not null-checked here.
        billing.removeOnGoogleBillingListener(purchaseListener);
        super.onDestroy();
    }

    @Override
    public void onSetupCompleted() {
        // Queries purchases once the billing connection reports that setup is done.
        GoogleBillingUtil.getInstance().queryPurchases(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartVip.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPurchaseCompleted() {
        AppConfig.getInstance().setVirtualVip(true);
        tracker.trackEvent(AnalyticsTracker.vipSuccessEvent, "");
        this.finish();
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        // Appends the code to the event label, e.g. code 3 gives "_ErrorCode:3".
        tracker.trackEvent(AnalyticsTracker.vipFailedEvent, "_ErrorCode:" + errorCode);
    }
}
