package io.virtualapp.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Billing events from GoogleBillingUtil; override the ones you need. isRestore is true only for
 * purchases found again by queryPurchases, not bought just now.
 */
public abstract class OnGoogleBillingListener {
    public void onSetupSuccess(boolean isRestore) {
    }

    public void onBillingServiceDisconnected() {
    }

    public void onQuerySuccess(@NonNull String skuType, @NonNull List<SkuDetails> skuList, boolean isRestore) {
    }

    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestore) {
    }

    public void onAcknowledgePurchaseSuccess(boolean isRestore) {
    }

    public void onConsumeSuccess(@NonNull String purchaseToken, boolean isRestore) {
    }

    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag, int rCode, boolean isRestore) {
    }

    public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag, boolean isRestore) {
    }
}
