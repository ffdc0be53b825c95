/*
 * Feature page showing the multi title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class MultiFragment extends FeaturePage {
    public MultiFragment() {
        super(R.string.feature_multi_title, R.string.feature_multi_text);
    }
}
