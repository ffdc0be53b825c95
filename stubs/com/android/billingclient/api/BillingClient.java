package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Play Billing client, which can't run here (no Play Store). It connects,
 * answers product queries with the products a test registered, answers every purchase flow as not
 * paid (USER_CANCELED), and owns a purchase only when a test calls completePurchaseForTest. Answers
 * come on the main thread, as from the real client.
 */
public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> products = Collections.synchronizedList(new ArrayList<>());
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    /** Test hook: the SKUs of the purchase flows launched, in order. */
    public static final List<String> launchedSkus = Collections.synchronizedList(new ArrayList<>());
    private static BillingClient connected;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            connected = this;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (products) {
            for (SkuDetails d : products) {
                if (d.getType().equals(params.getSkuType()) && params.getSkusList().contains(d.getSku())) {
                    found.add(d);
                }
            }
        }
        main.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedSkus.add(params.getSkuDetails().getSku());
        // Nobody pays here: the flow ends as if the user had cancelled it.
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.getPurchaseToken());
        if (p != null) {
            p.acknowledged = true;
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(
                new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.getPurchaseToken());
        owned.remove(p);
        main.post(() -> l.onConsumeResponse(
                new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken()));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.type.equals(skuType)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    private static Purchase find(String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Test hook: the store offers this product at this price. */
    public static void addProductForTest(String skuType, String sku, String price) {
        products.add(new SkuDetails(sku, skuType, price));
    }

    /** Test hook: the only way a purchase gets paid. The connected client reports it as bought. */
    public static void completePurchaseForTest(String sku) {
        String type = null;
        synchronized (products) {
            for (SkuDetails d : products) {
                if (d.getSku().equals(sku)) {
                    type = d.getType();
                }
            }
        }
        if (type == null || connected == null) {
            throw new IllegalStateException("no connected client offers " + sku);
        }
        Purchase p = new Purchase(sku, type, sku + "." + System.nanoTime());
        owned.add(p);
        BillingClient client = connected;
        client.main.post(() -> client.listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK), Collections.singletonList(p)));
    }

    /** Test hook: forget products, purchases, launched flows and the connected client. */
    public static void resetForTest() {
        products.clear();
        owned.clear();
        launchedSkus.clear();
        connected = null;
    }
}
