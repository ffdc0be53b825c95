/*
 * Shows a paged introduction of four feature pages with annual and monthly subscription buttons,
 * and reflects billing results in the app's VIP flag. onCreate registers this activity with the
 * shared billing utility, builds the fragment list, reads the starting page from the launching
 * intent, then wires the pager and the buttons. The price notes under the buttons are filled from
 * stored prices. Billing callbacks from FeatureBillingHelper set or clear the VIP flag in
 * AppConfig and log analytics events, and a completed purchase closes the screen.
 */
package io.virtualapp.home.custom;

import lib.store.prefs.Prefs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.fragment.AdsFreeFragment;
import io.virtualapp.home.custom.fragment.MoreProfessionalFragment;
import io.virtualapp.home.custom.fragment.MultiFragment;
import io.virtualapp.home.custom.fragment.SecurityLockFragment;
import io.virtualapp.pricing.PriceKeys;

import java.util.ArrayList;
import java.util.List;

public class FeatureUpgradeActivity extends VActivity implements FeatureBillingHelper.FeatureBillingCallback {
    /**
     * Intent extra key holding the page to open at; onCreate reads it with a default of 0.
     */
    public static String introductionIndexKey = "INTRODUCTION_INDEX";

    private boolean introShown = true;
    private AnalyticsTracker analytics;
    private int introductionIndex = 0;

    private List<BaseFragment> fragments;
    private TextView upgradeTitle, subtitleText, monthText, yearText;
    private String monthSku, yearSku;
    private GoogleBillingUtil billingUtil;
    private RadioButton monthRadio, yearRadio;

    @SuppressLint("SetTextI18n")
    private void initFragments() {
        // The order here sets the page positions 0 through 3, which introductionIndex and the
        // pager adapter index into.
        fragments = new ArrayList<>();
        fragments.add(new MultiFragment());
        fragments.add(new AdsFreeFragment());
        fragments.add(new SecurityLockFragment());
        fragments.add(new MoreProfessionalFragment());
    }

    private void initBilling() {
        // addOnGoogleBillingListener returns the billing instance that the purchase buttons use, so this must run
        // before any button can be clicked.
        billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, new FeatureBillingHelper(GoogleBillingUtil.getInstance(), FeatureUpgradeActivity.this));
    }

    private void setupPager() {
        final ViewPager viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.btnUpgrade).setOnClickListener(view -> {
            // Subscription SKU index 0 is the one logged as the annual choice; billingUtil is set
            // by initBilling, which onCreate runs before these listeners exist.
            billingUtil.purchaseSubs(FeatureUpgradeActivity.this, billingUtil.getSubsSku(0));
            analytics.trackEvent(AnalyticsTracker.annualButtonEvent, "");
        });

        findViewById(R.id.monthUpgrade).setOnClickListener(view -> {
            // SKU index 1 is paired with the monthly event.
            billingUtil.purchaseSubs(FeatureUpgradeActivity.this, billingUtil.getSubsSku(1));
            analytics.trackEvent(AnalyticsTracker.monthButtonEvent, "");
        });

        LinearLayout indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new PlanPagerAdapter(getSupportFragmentManager()));
        // An index of 4 has no page of its own in the four-page list and is shown on page 2
        // instead; any other value is passed straight to the pager.
        if (introductionIndex == 4) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(introductionIndex);
        }
        // Registered after setCurrentItem so the indicator receives the page actually shown as its
        // starting position.
        viewPager.addOnPageChangeListener(new PageIndicator(this, indicator, fragments.size(), viewPager.getCurrentItem()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_page);
        analytics = AnalyticsTracker.getInstance(this);
        initBilling();
        // Must run before setupPager, whose adapter and indicator read fragments.size().
        initFragments();
        // Read before setupPager, which uses it to pick the first visible page.
        introductionIndex = getIntent().getIntExtra(introductionIndexKey, 0);
        setupPager();
        analytics.trackEvent(AnalyticsTracker.introductionEvent, "");

        ImageButton btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the stored price, or the literal fallback when none is saved; for example, with
        // nothing stored the cancel_auto_year text is formatted with "$49.99".
        String year = Prefs.get(PriceKeys.newyearFeeKey, "$49.99");
        TextView tvYear = findViewById(R.id.tvYearContent);
        String contentOne = String.format(getContext().getString(R.string.cancel_auto_year), year);
        tvYear.setText(contentOne);

        String month = Prefs.get(PriceKeys.monthFeeKey, "$4.99");
        TextView tvMonth = findViewById(R.id.tvMonthContent);
        String contentTwo = String.format(getContext().getString(R.string.cancel_auto_month), month);
        tvMonth.setText(contentTwo);
    }

    class PlanPagerAdapter extends FragmentStatePagerAdapter {

        PlanPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // Returns the instance built in initFragments rather than creating a new one.
            return fragments.get(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSetupCompleted() {
        // Once billing is set up, a subscription purchase count of 0 clears the VIP flag; a
        // nonzero count leaves the flag as it is.
        if (GoogleBillingUtil.getInstance().getSubsPurchaseCount(this) == 0) {
            AppConfig.getInstance().setVirtualVip(false);
        }
    }

    @Override
    public void onPurchaseCompleted() {
        AppConfig.getInstance().setVirtualVip(true);
        analytics.trackEvent(AnalyticsTracker.annualSuccessEvent, "");
        finish();
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        AnalyticsTracker.getInstance(this).trackEvent(AnalyticsTracker.annualFailedEvent, "_ErrorCode:"+errorCode);
    }
}
