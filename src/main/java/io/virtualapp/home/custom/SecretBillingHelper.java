/*
 * Maps billing listener events onto SecretBillingCallback. Setup success becomes
 * onBillingConnected, a dropped service becomes onBillingDisconnected, and a purchase success or
 * failure is forwarded, the failure with its response code. The callback must be non-null, since
 * each forward calls it directly.
 */
package io.virtualapp.home.custom;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.OnGoogleBillingListener;

import java.util.List;

/**
 * Forwards the billing results of the secret zone's in-app purchase to SecretBillingCallback.
 */
public class SecretBillingHelper extends OnGoogleBillingListener {
    private final GoogleBillingUtil billingUtil;
    private final SecretBillingCallback callback;

    public SecretBillingHelper(GoogleBillingUtil billingUtil, SecretBillingCallback callback) {
        this.billingUtil = billingUtil;
        this.callback = callback;
    }

    @Override
    public void onSetupSuccess(boolean isRestore) {
        callback.onBillingConnected();
    }

    @Override
    public void onBillingServiceDisconnected() {
        callback.onBillingDisconnected();
    }

    @Override
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestore) {
        // Reported for any successful list, whatever products it holds and whether or not
        // isRestore is set.
        callback.onPurchaseSuccess();
    }

    @Override
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag, int rCode, boolean isRestore) {
        // Only the response code reaches the callback; the failing step's tag and the restore flag
        // are dropped.
        callback.onPurchaseError(rCode);
    }

    public interface SecretBillingCallback {
        void onBillingConnected();

        void onBillingDisconnected();

        void onPurchaseSuccess();

        void onPurchaseError(int errorCode);
    }
}
