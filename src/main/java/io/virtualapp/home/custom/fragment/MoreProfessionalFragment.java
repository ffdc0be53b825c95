/*
 * Feature page showing the more-professional title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class MoreProfessionalFragment extends FeaturePage {
    public MoreProfessionalFragment() {
        super(R.string.feature_more_professional_title, R.string.feature_more_professional_text);
    }
}
