package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library (see BillingClient): connection results. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
