/*
 * Wraps the Play Billing client in a lazily created singleton. build makes the client and
 * connects; on success it tells the listeners and queries details for the in-app and subscription
 * skus given to setSkus, so call setSkus before build. A purchase records its activity, looks up
 * the sku and launches the flow. The client's result arrives in onPurchasesUpdated, which hands
 * purchases to handlePurchases for automatic consume or acknowledge. Every failure goes through
 * fail to the matching listeners.
 */
package io.virtualapp.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One billing connection for the app. Listeners are added per activity: setup, disconnect and
 * product queries reach every listener; a purchase and its acknowledge/consume steps reach only
 * the listeners of the activity that started it.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    private static volatile GoogleBillingUtil instance;
    /**
     * These static flags and sku arrays are shared by every user of the singleton; isDebug only
     * turns on logging in fail.
     */
    private static boolean isDebug = false;
    private static boolean isAutoConsume = true;
    private static boolean isAutoAcknowledge = true;
    /**
     * Empty by default: without setSkus the setup queries are skipped, and handlePurchases treats
     * every purchase as a subscription to acknowledge.
     */
    private static String[] inAppSkus = {};
    private static String[] subsSkus = {};

    /**
     * A copy-on-write list, so listeners can be added or removed while a callback is iterating it;
     * each Entry pairs a listener with its activity.
     */
    private final List<Entry> listeners = new CopyOnWriteArrayList<>();
    private BillingClient billingClient;
    /**
     * Only the activity of the most recent purchase call is kept, so onPurchasesUpdated routes its
     * result to the listeners of whichever activity called purchase last.
     */
    private volatile Activity purchaseActivity;

    /**
     * Each tag names the step that failed in onFail and onError; its text is what the debug log
     * prints.
     */
    public enum GoogleBillingListenerTag {
        SETUP("setup"), QUERY("query"), PURCHASE("purchase"), ACKNOWLEDGE("acknowledge"), CONSUME("consume");

        public final String tag;

        GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    private GoogleBillingUtil() {
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingUtil.class) {
                if (instance == null) {
                    instance = new GoogleBillingUtil();
                }
            }
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setAutoConsume(boolean autoConsume) {
        isAutoConsume = autoConsume;
    }

    public static void setAutoAcknowledge(boolean autoAcknowledge) {
        isAutoAcknowledge = autoAcknowledge;
    }

    /**
     * The arrays are stored as given; inAppSkus also decides which purchases are consumed rather
     * than acknowledged.
     */
    public static void setSkus(String[] inAppSkuArray, String[] subsSkuArray) {
        inAppSkus = inAppSkuArray;
        subsSkus = subsSkuArray;
    }

    /**
     * Returns this so calls can chain, e.g. addOnGoogleBillingListener(this, l).build(this).
     * Adding the same listener twice delivers each event to it twice.
     */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listeners.add(new Entry(activity, listener));
        return this;
    }

    /**
     * Removes every entry holding this listener, compared by identity, whatever its activity; the
     * copy-on-write list allows removal inside the loop.
     */
    public void removeOnGoogleBillingListener(OnGoogleBillingListener listener) {
        for (Entry entry : listeners) {
            if (entry.listener == listener) {
                listeners.remove(entry);
            }
        }
    }

    /** Creates the client once and connects it if it is not connected. */
    public GoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            // Built on the application context, so the client does not keep the activity that
            // first called build.
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(this::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        // A later build while connected does nothing more; while not ready it starts another
        // connection attempt.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() != BillingResponseCode.OK) {
                        // A setup failure goes to all listeners, since setup is tied to no
                        // activity.
                        fail(null, GoogleBillingListenerTag.SETUP, result.getResponseCode(), false);
                        return;
                    }
                    for (OnGoogleBillingListener l : listenersOf(null)) {
                        l.onSetupSuccess(false);
                    }
                    // Product details are fetched only after a successful connection; querySkus
                    // skips an empty sku array.
                    querySkus(SkuType.INAPP, inAppSkus);
                    querySkus(SkuType.SUBS, subsSkus);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    for (OnGoogleBillingListener l : listenersOf(null)) {
                        l.onBillingServiceDisconnected();
                    }
                }
            });
        }
        return this;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside the array given to setSkus.
     */
    public String getInAppSku(int position) {
        return inAppSkus[position];
    }

    public String getSubsSku(int position) {
        return subsSkus[position];
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, sku, SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, SkuType.SUBS);
    }

    /** Owned subscriptions, 0 while not connected. */
    public int getSubsPurchaseCount(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            return 0;
        }
        // Counts every subscription purchase the client returns, acknowledged or not.
        return billingClient.queryPurchases(SkuType.SUBS).getPurchasesList().size();
    }

    /** Finishes owned purchases that were never acknowledged or consumed, for this activity. */
    public void queryPurchases(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // Copied into a new list so unacknowledged subscriptions can be appended; every in-app
        // purchase is taken, since those are consumed.
        List<Purchase> pending = new ArrayList<>(billingClient.queryPurchases(SkuType.INAPP).getPurchasesList());
        for (Purchase p : billingClient.queryPurchases(SkuType.SUBS).getPurchasesList()) {
            if (!p.isAcknowledged()) {
                pending.add(p);
            }
        }
        if (!pending.isEmpty()) {
            // Handled with isRestore true, so listeners can tell these purchases from one made
            // just now.
            handlePurchases(activity, pending, true);
        }
    }

    private void purchase(Activity activity, String sku, String skuType) {
        // Recorded before any check, because onPurchasesUpdated gets no activity from the client
        // and routes its result through this field.
        purchaseActivity = activity;
        if (billingClient == null) {
            // With no client yet, because build was never called, listeners get onError, which
            // carries no response code.
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                l.onError(GoogleBillingListenerTag.PURCHASE, false);
            }
            return;
        }
        if (!billingClient.isReady()) {
            // A client that exists but is not connected is reported as SERVICE_DISCONNECTED.
            fail(activity, GoogleBillingListenerTag.PURCHASE, BillingResponseCode.SERVICE_DISCONNECTED, false);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(skuType).build();
        // The one sku's details are fetched first, because the billing flow is built from a
        // SkuDetails object.
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() != BillingResponseCode.OK || list == null || list.isEmpty()) {
                // A failed query and an empty result are both reported as ITEM_UNAVAILABLE,
                // whatever code the query actually gave.
                fail(activity, GoogleBillingListenerTag.PURCHASE, BillingResponseCode.ITEM_UNAVAILABLE, false);
                return;
            }
            BillingResult launch = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            // An OK launch only means the purchase screen opened; the outcome arrives later in
            // onPurchasesUpdated.
            if (launch.getResponseCode() != BillingResponseCode.OK) {
                fail(activity, GoogleBillingListenerTag.PURCHASE, launch.getResponseCode(), false);
            }
        });
    }

    /**
     * The client's purchase callback: OK with a null list, and any other code, including a user
     * cancel, are reported as PURCHASE failures.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchaseActivity, purchases, false);
        } else {
            fail(purchaseActivity, GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), false);
        }
    }

    private void handlePurchases(Activity activity, List<Purchase> purchases, boolean isRestore) {
        // Listeners hear of the purchases before any consume or acknowledge starts; those results
        // come later through their own callbacks.
        for (OnGoogleBillingListener l : listenersOf(activity)) {
            l.onPurchaseSuccess(purchases, isRestore);
        }
        for (Purchase p : purchases) {
            // Skus listed as in-app are consumed, so they can be bought again, whether or not they
            // were acknowledged; any other sku is treated as a subscription and acknowledged only
            // while still unacknowledged.
            if (Arrays.asList(inAppSkus).contains(p.getSku())) {
                if (isAutoConsume) {
                    consume(activity, p.getPurchaseToken(), isRestore);
                }
            } else if (isAutoAcknowledge && !p.isAcknowledged()) {
                acknowledge(activity, p.getPurchaseToken(), isRestore);
            }
        }
    }

    private void acknowledge(Activity activity, String token, boolean isRestore) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        // Runs asynchronously; the result goes with the ACKNOWLEDGE tag to the listeners of the
        // same activity.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                fail(activity, GoogleBillingListenerTag.ACKNOWLEDGE, result.getResponseCode(), isRestore);
                return;
            }
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                l.onAcknowledgePurchaseSuccess(isRestore);
            }
        });
    }

    private void consume(Activity activity, String token, boolean isRestore) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        // The token the client returns is passed to onConsumeSuccess, so listeners can match it to
        // its purchase.
        billingClient.consumeAsync(params, (result, purchaseToken) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                fail(activity, GoogleBillingListenerTag.CONSUME, result.getResponseCode(), isRestore);
                return;
            }
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                l.onConsumeSuccess(purchaseToken, isRestore);
            }
        });
    }

    private void querySkus(String skuType, String[] skus) {
        // Skipped for an empty array, so listeners then get no onQuerySuccess for that type.
        if (skus.length == 0) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            // A null list counts as a failure, while an empty list is passed on as success.
            if (result.getResponseCode() != BillingResponseCode.OK || list == null) {
                fail(null, GoogleBillingListenerTag.QUERY, result.getResponseCode(), false);
                return;
            }
            for (OnGoogleBillingListener l : listenersOf(null)) {
                // Runs once for each sku type, so listeners may get two calls after setup.
                l.onQuerySuccess(skuType, list, false);
            }
        });
    }

    private void fail(Activity activity, GoogleBillingListenerTag tag, int code, boolean isRestore) {
        // Only logs when debug is on; the listeners are told either way.
        if (isDebug) {
            Log.w(TAG, tag.tag + " failed: " + code);
        }
        for (OnGoogleBillingListener l : listenersOf(activity)) {
            l.onFail(tag, code, isRestore);
        }
    }

    /** The listeners of this activity, or all of them for null. */
    private List<OnGoogleBillingListener> listenersOf(Activity activity) {
        // A fresh list, so callers loop over a snapshot; e.g. two entries for activity A and one
        // for B give two listeners for A and three for null.
        List<OnGoogleBillingListener> result = new ArrayList<>();
        for (Entry entry : listeners) {
            if (activity == null || entry.activity == activity) {
                result.add(entry.listener);
            }
        }
        return result;
    }

    /**
     * listenersOf compares an entry's activity by identity, so the same screen must pass the same
     * Activity instance it registered with.
     */
    private static class Entry {
        final Activity activity;
        final OnGoogleBillingListener listener;

        Entry(Activity activity, OnGoogleBillingListener listener) {
            this.activity = activity;
            this.listener = listener;
        }
    }
}
