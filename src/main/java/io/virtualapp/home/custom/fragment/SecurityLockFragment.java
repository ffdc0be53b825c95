/*
 * Feature page showing the security lock title and text strings.
 */
package io.virtualapp.home.custom.fragment;

import io.virtualapp.R;

public class SecurityLockFragment extends FeaturePage {
    public SecurityLockFragment() {
        super(R.string.feature_security_lock_title, R.string.feature_security_lock_text);
    }
}
