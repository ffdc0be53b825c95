/*
 * Screen for the location-change feature: a ViewPager with one ModifyLocationFragment, an upgrade
 * button that starts an in-app purchase, and a rewarded button whose label and behavior depend on
 * an end time saved in Prefs. Billing is wired up only when the upgrade button is pressed, and
 * purchase results come back through the PurchaseCallback methods. A completed purchase sets the
 * virtual GPS flag in AppConfig and closes the screen.
 */
package io.virtualapp.home.custom;

import lib.store.prefs.Prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;
import io.virtualapp.abs.ui.TaskExecutor;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.fragment.ModifyLocationFragment;
import io.virtualapp.home.location.LocationSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class VirtualGPS extends VActivity implements PurchaseListener.PurchaseCallback {
    public static String INTRODUCTION_INDEX_KEY = "INTRODUCTION_INDEX";

    private PurchaseListener billingListener;
    private GoogleBillingUtil billingUtil;
    private AnalyticsTracker analytics;
    /**
     * Filled by initFragments before initViews sets the adapter, which reads this list for its
     * page count and pages.
     */
    private List<BaseFragment> fragments;
    // True while the rewarded end time saved in preferences has not passed yet
    private boolean rewardActive = false;
    // 15min
    private long rewardDurationMillis = 15 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_virtual_gps);
        analytics = AnalyticsTracker.getInstance(this);

        // initFragments must come first, because the pager adapter set in initViews reads
        // fragments, which would still be null otherwise.
        initFragments();
        initViews();
        // Track. Opening of this screen
        analytics.trackEvent(AnalyticsTracker.virtualGpsEvent, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingListener is set only after a purchase was started, so a screen closed without
        // buying has nothing to remove.
        if (billingListener != null) {
            GoogleBillingUtil.getInstance().removeOnGoogleBillingListener(billingListener);
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new ModifyLocationFragment());
    }

    private void initBilling() {
        billingListener = new PurchaseListener(GoogleBillingUtil.getInstance(), this);
        // The util returned by addOnGoogleBillingListener is kept, and launchPurchase uses it
        // right after this call.
        billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, billingListener);
    }

    private void initViews() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        LinearLayout indicator = findViewById(R.id.indicator);
        Button btnRewarded = findViewById(R.id.btnRewarded);
        ImageButton btnClose = findViewById(R.id.btn_close);
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));

        // Initialize the button state
        Long endTime = Prefs.get("GPS_REWARDEDAD_TIME", 0L);
        // GPS_REWARDEDAD_TIME defaults to 0 when it was never saved, and 0 always counts as
        // expired. The state is computed once here and is not updated while the screen stays open.
        long startTime = System.currentTimeMillis();
        if (startTime > endTime) {
            // time is expired, update the text
            btnRewarded.setText(getText(R.string.btn_rewarded));

            // Turn off the rewarded flag
            rewardActive = false;
        } else {
            // Retrieve remaining "minutes"
            int retrieveMinutesInt = (int) ((endTime - startTime) / 60000);
            // Integer division rounds the remaining minutes down: 899,000 ms left (14 min 59 s)
            // shows 14, and under 60 s shows 0 while the reward is still active.
            String retrieveMinutesString = String.format(getString(R.string.btn_remaining), retrieveMinutesInt);

            // Update the text according remaining minutes
            btnRewarded.setText(retrieveMinutesString);
            // Turn On the rewarded flag
            rewardActive = true;
        }

        // Each tap starts the purchase in the background and logs the click.
        findViewById(R.id.btnUpgrade).setOnClickListener((e -> {
            launchPurchase();

            // Track. User clicked the upgrade button
            analytics.trackEvent(AnalyticsTracker.updateButtonEvent + "GPS" , "");
        }));

        // Close button finish activity
        btnClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnRewarded.setOnClickListener((e -> {
            // While no reward is active, a tap only logs the event.
            if(rewardActive) {
                Intent LocationSetIntent = new Intent(this, LocationSettingsActivity.class);
                startActivity(LocationSetIntent);
            }

            // Track. User click on rewarded button
            analytics.trackEvent("RewardedAdGPS" , "");
        }));
    }

    private void launchPurchase() {
        // Billing setup and the purchase request run together in a TaskExecutor task; the in-app
        // SKU at index 0 is the one bought.
        TaskExecutor.getInstance().runAsync(() -> {
            initBilling();

            billingUtil.purchaseInApp(this, billingUtil.getInAppSku(0));
        });
    }

    @Override
    public void onPurchaseCompleted() {
        ToastUtils.showLong(getText(R.string.successful_purchase));
        // Sets the GPS feature flag in AppConfig before the screen closes.
        AppConfig.getInstance().setVirtualGpsOpen(true);

        // Track
        analytics.trackEvent(AnalyticsTracker.genericPaySuccessEvent + "GPS", "");

        finish();
    }

    @Override
    public void onPurchaseFailed(int code) {
        // Track
        analytics.trackEvent(AnalyticsTracker.genericPayFailedEvent + "GPS", "_ErrorCode:" + code);
    }

    /**
     * Setup and unavailable billing need no handling here, because launchPurchase requests the
     * purchase directly.
     */
    @Override
    public void onSetupCompleted() {

    }

    @Override
    public void onBillingUnavailable() {

    }

    /**
     * Serves pages straight from fragments, so the pager shows exactly the fragments added in
     * initFragments.
     */
    class FragmentsAdapter extends FragmentStatePagerAdapter {

        FragmentsAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
