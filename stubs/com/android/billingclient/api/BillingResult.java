package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library (see BillingClient): a response code. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
