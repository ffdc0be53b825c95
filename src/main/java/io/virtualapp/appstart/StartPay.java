/*
 * Paywall screen that offers two subscription purchases through the shared GoogleBillingUtil
 * instance and closes itself once a purchase completes. onCreate sets the layout and wires the
 * close button. It then registers this activity for billing events via setupBilling, binds each
 * purchase button to a different subscription SKU index, and fills the price labels from stored
 * preferences. Billing outcomes come back through the FeatureBillingCallback methods: success sets
 * the app-wide VIP flag, and both success and failure are logged to analytics.
 */
package io.virtualapp.appstart;

import lib.store.prefs.Prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.FeatureBillingHelper;
import io.virtualapp.pricing.PriceKeys;

public class StartPay extends VActivity implements FeatureBillingHelper.FeatureBillingCallback {
    private AnalyticsTracker tracker;

    private GoogleBillingUtil billing;

    /**
     * Registers a FeatureBillingHelper that gets this activity as its callback, and keeps the
     * returned billing instance for the purchase buttons.
     */
    private void setupBilling() {
        this.billing = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new FeatureBillingHelper(GoogleBillingUtil.getInstance(), this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_pay);
        this.tracker = AnalyticsTracker.getInstance(this);
        ImageButton closeBtn = this.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(v -> {
            this.tracker.trackEvent(AnalyticsTracker.payCloseEvent, "");
            this.finish();
        });

        // Runs before the purchase buttons are wired, and those listeners read this.billing when
        // they are clicked.
        setupBilling();

        Button freeBtn = this.findViewById(R.id.btn_free);
        Button nowBtn = this.findViewById(R.id.btn_start);

        freeBtn.setOnClickListener(v -> {
            // Index 0 here and index 2 below select different entries from the billing instance's
            // subscription SKU list.
            this.billing.purchaseSubs(this, this.billing.getSubsSku(0));
            tracker.trackEvent(AnalyticsTracker.payFreeEvent, "");
        });
        nowBtn.setOnClickListener(v -> {
            this.billing.purchaseSubs(this, this.billing.getSubsSku(2));
            tracker.trackEvent(AnalyticsTracker.payNowEvent, "");
        });

        // The literal is used only when nothing is stored under the key, so the label then shows
        // "$59.99".
        String cost = Prefs.get(PriceKeys.newyearNowKey, "$59.99");
        nowBtn.setText(String.format(this.getContext().getString(R.string.start_vip_btn), cost));

        String fee = Prefs.get(PriceKeys.newyearFeeKey, "$49.99");
        TextView tvYearContent = this.findViewById(R.id.tvYearContent);
        tvYearContent.setText(String.format(this.getContext().getString(R.string.cancel_auto_all), fee));
    }

    /**
     * Overrides without calling super, so back never finishes this screen; only the close button
     * or a completed purchase ends it.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartPay.class);
        // Needed when the caller passes a non-Activity context, which has no task of its own to
        // launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onSetupCompleted() {
        GoogleBillingUtil.getInstance().queryPurchases(this);
    }

    @Override
    public void onPurchaseCompleted() {
        // Marks the user as VIP in the shared config before logging success and closing.
        AppConfig.getInstance().setVirtualVip(true);
        tracker.trackEvent(AnalyticsTracker.paySuccessEvent, "");
        this.finish();
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        // The failure code is appended to the event label, e.g. code 7 yields "_ErrorCode:7".
        tracker.trackEvent(AnalyticsTracker.payFailedEvent, "_ErrorCode:" + errorCode);
    }
}
