package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library (see BillingClient): consumption results. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
