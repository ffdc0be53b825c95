/*
 * Feature page showing the ads-free title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class AdsFreeFragment extends FeaturePage {
    public AdsFreeFragment() {
        super(R.string.feature_ads_free_title, R.string.feature_ads_free_text);
    }
}
