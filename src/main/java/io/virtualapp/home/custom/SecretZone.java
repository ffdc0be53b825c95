/*
 * Presents a single-page secret zone screen that can be unlocked either by a one-time in-app
 * purchase or, for a limited time, through a stored reward expiry timestamp. setupViews wires the
 * upgrade, close and reward buttons and uses the stored timestamp to decide whether the reward
 * path is open. Billing is registered only when the user starts a purchase. SecretBillingHelper
 * then reports back through the callbacks, where success sets the secret zone flag in AppConfig
 * and closes the screen, and onDestroy unregisters the listener.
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
import io.virtualapp.home.custom.fragment.SecretZoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager activity for the secret zone feature, similar to IntroductionActivity.
 * @see IntroductionActivity
 */
public class SecretZone extends VActivity implements SecretBillingHelper.SecretBillingCallback {

    private List<BaseFragment> fragments;
    private AnalyticsTracker analytics;
    private SecretBillingHelper purchaseListener;
    private GoogleBillingUtil billingUtil;
    private boolean rewardActive = false;
    private long rewardWindowMillis = 1000 * 60 * 15; // 15 Minutes


    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new SecretZoneFragment());
    }

    private void initBilling() {
        // The helper is kept in a field so onDestroy can later remove the same listener object.
        purchaseListener = new SecretBillingHelper(GoogleBillingUtil.getInstance(), SecretZone.this);
        billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, purchaseListener);
    }

    private void setupViews() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        Button rewardButton = findViewById(R.id.btnRewarded);
        ImageButton closeButton = findViewById(R.id.btn_close);

        findViewById(R.id.btnUpgrade).setOnClickListener(view -> {
            startPurchase();
            analytics.trackEvent(AnalyticsTracker.updateButtonEvent + "SecretZone", "");
        });
        // Set up the pager that will handle fragments
        LinearLayout indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new SecretPagerAdapter(getSupportFragmentManager()));

        // Set the close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Check if rewarded ad is active
        long timeStamp = Prefs.get("SECRET_REWARDEDAD_TIME", Long.valueOf(0L));
        // timeStamp is the stored end of the reward window; the default 0 means no reward was
        // recorded, so the button shows the plain reward text.
        long now = System.currentTimeMillis();
        if (now > timeStamp) {
            rewardButton.setText(getText(R.string.btn_rewarded));
            rewardActive = false;
        } else {
            // Whole minutes left, truncated: for example, 150000 ms remaining gives 2, and under
            // 60000 ms gives 0 while the reward is still active.
            int remaining = (int)((timeStamp - now) / 60000L);
            rewardButton.setText(String.format(getString(R.string.btn_remaining),remaining));
            rewardActive = true;
        }

        // Set the reward feature
        rewardButton.setOnClickListener(view -> {
            // Only an active reward opens the pattern screen; the analytics event below is logged
            // on every tap either way.
            if (rewardActive) {
                startActivity(new Intent(SecretZone.this , SecretZonePatternActivity.class));
            }
            analytics.trackEvent("RewardedAdSecretZone", "");
        });
    }

    // Start the purchase process
    private void startPurchase() {
        // Registration and the purchase request run on TaskExecutor, and initBilling runs on every
        // tap, each time building a new helper and registering it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initBilling();
                // In-app SKU index 1 is the one requested for this screen.
                billingUtil.purchaseInApp(SecretZone.this,billingUtil.getInAppSku(1));
            }
        });
    }

    // Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_secret_zone);
        analytics = AnalyticsTracker.getInstance(this);
        initFragments();
        setupViews();
        analytics.trackEvent("SecretZone", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // purchaseListener is set only once a purchase has been started, so nothing is removed if
        // the user never tapped upgrade.
        if (purchaseListener != null) {
            GoogleBillingUtil.getInstance().removeOnGoogleBillingListener(purchaseListener);
        }
    }

    @Override
    public void onBillingConnected() {}

    @Override
    public void onBillingDisconnected() {}

    @Override
    public void onPurchaseSuccess() {
        ToastUtils.showLong(getText(R.string.successful_purchase));
        AppConfig.getInstance().setSecretZoneOpen(true);
        // finish() only requests closing, so the analytics event on the next line still runs.
        finish();
        analytics.trackEvent(AnalyticsTracker.genericPaySuccessEvent + "Secret", "");
    }

    @Override
    public void onPurchaseError(int errorCode) {
        analytics.trackEvent(AnalyticsTracker.genericPayFailedEvent + "Secret", "_ErrorCode:"+errorCode);
    }


    class SecretPagerAdapter extends FragmentStatePagerAdapter {

        SecretPagerAdapter(@NonNull FragmentManager fm) {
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
