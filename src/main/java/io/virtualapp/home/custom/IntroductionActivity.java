/*
 * Shows the same four feature pages as the upgrade screen, using the same layout, but its upgrade
 * button only hands off to FeatureUpgradeActivity rather than starting a purchase. onCreate builds
 * the fragment list, reads the starting page from the intent, then sets up the pager, indicator
 * and button, and logs an introduction event.
 */
package io.virtualapp.home.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.fragment.AdsFreeFragment;
import io.virtualapp.home.custom.fragment.MoreProfessionalFragment;
import io.virtualapp.home.custom.fragment.MultiFragment;
import io.virtualapp.home.custom.fragment.SecurityLockFragment;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends VActivity {
    /**
     * Extra key read in onCreate, defaulting to page 0 when absent.
     */
    public static String introductionIndexKey = "INTRODUCTION_INDEX";
    private int introductionIndex = 0;
    private AnalyticsTracker analytics;
    private List<BaseFragment> fragments;

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new MultiFragment());
        fragments.add(new AdsFreeFragment());
        fragments.add(new SecurityLockFragment());
        fragments.add(new MoreProfessionalFragment());
    }

    private void setupPager() {
        final ViewPager viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.btnUpgrade).setOnClickListener(view -> {
            // No page index is passed, so FeatureUpgradeActivity falls back to its default index
            // 0; this screen then finishes so back navigation does not return to it.
            ActivityUtils.startActivity(FeatureUpgradeActivity.class);
            analytics.trackEvent(AnalyticsTracker.updateButtonEvent, "");
            finish();
        });

        LinearLayout indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        // Index 4 maps to page 2; other values select the page with that index.
        if (introductionIndex == 4) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(introductionIndex);
        }
        viewPager.addOnPageChangeListener(new PageIndicator(this, indicator, fragments.size(), viewPager.getCurrentItem()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_page);
        analytics = AnalyticsTracker.getInstance(this);
        // Must run before setupPager, which reads fragments.size() for the adapter count and the
        // indicator.
        initFragments();
        introductionIndex = getIntent().getIntExtra(introductionIndexKey, 0);
        setupPager();
        analytics.trackEvent(AnalyticsTracker.introductionEvent, "");
    }

    class IntroPagerAdapter extends FragmentStatePagerAdapter {

        IntroPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // Positions 0 to 3 map to the list order set in initFragments.
            return fragments.get(i);
        }
    }
}
