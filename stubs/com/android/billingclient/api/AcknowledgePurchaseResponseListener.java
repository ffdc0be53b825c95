package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library (see BillingClient): acknowledgement results. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
