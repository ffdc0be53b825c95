package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Google Play Billing library (see BillingClient): product query results. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
