/*
 * Feature page showing the modify-location title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class ModifyLocationFragment extends FeaturePage {
    public ModifyLocationFragment() {
        super(R.string.feature_modify_location_title, R.string.feature_modify_location_text);
    }
}
