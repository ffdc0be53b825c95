/*
 * Reacts to GoogleBillingUtil events for a feature purchase, and each override first passes the
 * event to the base listener. The caller learns of a completed purchase through
 * onPurchaseCompleted only after acknowledgement, not at purchase success. Purchase success
 * instead sends an analytics event that times the purchase from the saved install time.
 * Subscription query results become price strings kept in Prefs under PriceKeys entries.
 */
package io.virtualapp.home.custom;

import lib.store.prefs.Prefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import io.virtualapp.App;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.OnGoogleBillingListener;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.helpers.ShortcutHelper;
import io.virtualapp.pricing.PriceKeys;

import java.util.List;

/**
 * Logs billing events and forwards acknowledgement, failure and setup to FeatureBillingCallback. The
 * callback may be null, so every forward checks it.
 */
public class FeatureBillingHelper extends OnGoogleBillingListener {
    private static final String TAG = "MyGoogleBillingListener";
    private GoogleBillingUtil billingUtil;
    private FeatureBillingCallback callback;
    private AnalyticsTracker analytics;

    public FeatureBillingHelper(GoogleBillingUtil billingUtil, FeatureBillingCallback callback) {
        this.billingUtil = billingUtil;
        this.callback = callback;
        analytics = AnalyticsTracker.getInstance(App.getApp().getApplicationContext());
    }

    @Override
    public void onAcknowledgePurchaseSuccess(boolean isRestore) {
        //去确认购买成功。
        super.onAcknowledgePurchaseSuccess(isRestore);
        Log.w(TAG, "onAcknowledgePurchaseSuccess: ");

        // The purchase counts as completed for the caller only at this point, not in
        // onPurchaseSuccess.
        if (callback != null)
            callback.onPurchaseCompleted();
    }

    @Override
    public void onBillingServiceDisconnected() {
        super.onBillingServiceDisconnected();
        Log.w(TAG, "onBillingServiceDisconnected: ");
    }

    @Override
    public void onConsumeSuccess(@NonNull String purchaseToken, boolean isRestore) {
        //去消耗购买凭证成功。
        super.onConsumeSuccess(purchaseToken, isRestore);
        Log.w(TAG, "onConsumeSuccess: ");
    }

    @Override
    public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag, boolean isRestore) {
        //谷歌支付发生错误。
        super.onError(listenerTag, isRestore);
        // Errors are only logged; unlike onFail, the callback is not told.
        Log.w(TAG, listenerTag.name() + "," + listenerTag.tag);
    }

    @Override
    public void onFail(
        @NonNull GoogleBillingUtil.GoogleBillingListenerTag listenerTag,
        int rCode,
        boolean isRestore
    ) {
        //谷歌支付某个流程发生错误，无法继续。
        super.onFail(listenerTag, rCode, isRestore);
        Log.w(TAG, "onFail: " + listenerTag + ",recode:" + rCode);

        // rCode is passed to the callback unchanged as the error code.
        if (callback != null)
            callback.onPurchaseFailed(rCode);
    }

    @Override
    public void onPurchaseSuccess(
        @NonNull List<Purchase> purchases,
        boolean isRestore
    ) {
        //购买商品成功。
        super.onPurchaseSuccess(purchases, isRestore);

        recordPurchaseTime();
        Log.w(TAG, "onPurchaseSuccess: ");

    }

    private void recordPurchaseTime()
    {
        Long startTime = Prefs.get("installTime", 0L);
        // Elapsed time is now minus the saved "installTime"; if that key was never written, the
        // default of 0 makes it the time since the epoch.
        String formattedTime = ShortcutHelper.formatDuration(System.currentTimeMillis() - startTime);
        // The label puts underscores around the formatted duration and ends with a fixed suffix.
        analytics.trackEvent("purchaseTime", "_" + formattedTime + "_Google_ParallelWhatsAppAccount");
    }

    @Override
    public void onQuerySuccess(
        @NonNull String skuType,
        @NonNull List<SkuDetails> skuList,
        boolean isRestore
    ) {
        //访问谷歌支付服务器查询商品数据成功。
        super.onQuerySuccess(skuType, skuList, isRestore);

        // A null list is ignored.
        if (skuList == null) {
            return;
        }

        // One-time "inapp" products are skipped, so only subscription prices are saved.
        if (skuType.equals("inapp")) {
            return;
        }

        //保存各订阅商品的价格。
        for (int i = 0; i < skuList.size(); i++) {
            // Three SKUs store their price string under separate PriceKeys entries;
            // vip_secret_zone, vip_virtual_gps and unknown SKUs are ignored. A later entry with
            // the same SKU overwrites the earlier price.
            switch (skuList.get(i).getSku()) {
                case "vip_secret_zone":
                    break;
                case "vip_year": {
                    String cost = "" + skuList.get(i).getPrice();
                    Prefs.put(PriceKeys.newyearFeeKey, cost);
                    break;
                }
                case "vip_month_one": {
                    String cost = "" + skuList.get(i).getPrice();
                    Prefs.put(PriceKeys.monthFeeKey, cost);
                    break;
                }
                case "vip_year_now": {
                    String cost = "" + skuList.get(i).getPrice();
                    Prefs.put(PriceKeys.newyearNowKey, cost);
                    break;
                }
                case "vip_virtual_gps":
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetupSuccess(boolean isRestore) {
        //谷歌支付初始化成功。
        super.onSetupSuccess(isRestore);

        Log.w(TAG, "onSetupSuccess: google pay init success");

        if (callback != null)
            callback.onSetupCompleted();
    }

    /**
     * onPurchaseFailed receives the rCode from onFail; onPurchaseCompleted comes from
     * acknowledgement success and onSetupCompleted from setup success.
     */
    public interface FeatureBillingCallback {
        void onPurchaseCompleted();

        void onPurchaseFailed(int errorCode);

        void onSetupCompleted();
    }
}
