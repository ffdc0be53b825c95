/*
 * Feature page showing the secret zone title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class SecretZoneFragment extends FeaturePage {
    public SecretZoneFragment() {
        super(R.string.feature_secret_zone_title, R.string.feature_secret_zone_text);
    }
}
