/*
 * Turns four billing listener events into PurchaseCallback calls: setup success, service
 * disconnection, purchase success and failure. Each forwards exactly one call and drops the
 * purchase list, listener tag and restore flag. The callback must be non-null, since every forward
 * calls it directly.
 */
package io.virtualapp.home.custom;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.OnGoogleBillingListener;

import java.util.List;

/**
 * Forwards the billing results of the virtual GPS in-app purchase to PurchaseCallback.
 */
public class PurchaseListener extends OnGoogleBillingListener {
    private final GoogleBillingUtil billingUtil;
    private final PurchaseCallback callback;

    public PurchaseListener(GoogleBillingUtil billingUtil, PurchaseCallback callback) {
        this.billingUtil = billingUtil;
        this.callback = callback;
    }

    @Override
    public void onSetupSuccess(boolean isRestore) {
        callback.onSetupCompleted();
    }

    @Override
    public void onBillingServiceDisconnected() {
        callback.onBillingUnavailable();
    }

    @Override
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestore) {
        // Any successful purchase list is reported as completed, without checking which products
        // it holds.
        callback.onPurchaseCompleted();
    }

    @Override
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag, int rCode, boolean isRestore) {
        // rCode is passed on unchanged; the tag telling which step failed is not forwarded.
        callback.onPurchaseFailed(rCode);
    }

    public interface PurchaseCallback {
        void onPurchaseCompleted();

        void onPurchaseFailed(int code);

        void onSetupCompleted();

        void onBillingUnavailable();
    }
}
