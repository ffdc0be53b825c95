/*
 * Sends named events to both MobclickAgent and Firebase Analytics through a lazily created
 * singleton. trackEvent gives MobclickAgent the raw name. It then cleans the name for Firebase and
 * uses the cleaned name as both the event name and the only bundle key. In both cases the value
 * gets the locale country code as a prefix. logFirebaseEvent sends a bare event to Firebase only.
 * The public static strings are the names and prefixes callers pass in; they are mutable fields,
 * not constants.
 */
package io.virtualapp.helpers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * This is firebase analytics tracking
 * you can extends what ever you want use
 */

public class AnalyticsTracker {

    private final FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds whatever context the first getInstance caller passed, for the life of the process.
     * Firebase itself gets the application context.
     */
    private final Context context;
    private static AnalyticsTracker instance;
    public static String genericPaySuccessEvent = "pay_success";
    public static boolean analyticsEnabled = true;
    public static String paySuccessEvent = "parallel_pay_success";
    public static String payFailedEvent = "parallel_pay_failed";
    public static String payCloseEvent = "parallel_pay_close";
    public static String launchPackageKey = "launchPackageName";
    public static String installPackageKey = "installPackageName";
    public static String vipButtonEvent = "parallel_vip_btn";
    public static String vipSuccessEvent = "parallel_vip_success";
    public static String vipFailedEvent = "parallel_vip_failed";
    public static String trialButtonEvent = "parallel_trial_btn";
    public static String trialSuccessEvent = "parallel_trial_success";
    public static String trialFailedEvent = "parallel_trial_failed";
    public static String rewardButtonEvent = "parallel_reward_btn";
    public static String monthButtonEvent = "parallel_month_btn";
    public static String annualButtonEvent = "parallel_annual_btn";
    public static String annualSuccessEvent = "parallel_annual_success";
    public static String annualFailedEvent = "parallel_annual_failed";
    public static String updateButtonEvent = "update_btn";
    public static String genericPayFailedEvent = "pay_failed";
    public static String payButtonEvent = "pay_btn";
    public static String noStartupInterstitialKey = "NO_START_UP_INTERSTITIAL";
    public static String modifyLocationEvent = "modify_location";
    public static String secretZoneEvent = "secret_zone";
    public static String appGiftEvent = "app_gift";
    public static String mainCloneEvent = "main_clone";
    public static String removeAdsEvent = "remove_ads";
    public static String appLockEvent = "app_lock";
    public static String appMenuEvent = "app_menu";
    public static String aboutUsEvent = "about_us";
    public static String appRatingEvent = "app_rating";
    public static String speedUpEvent = "seep_up";
    public static String installEventPrefix = "install_";
    public static String esAppEventPrefix = "es_app_";
    public static String openEventPrefix = "open_";
    public static String shortcutEventPrefix = "shortcut_";
    public static String deleteEventPrefix = "del_";
    public static String multiInsVipPrefix = "multi_ins_vip_";
    public static String vipDialogEvent = "vip_dialog";
    public static String vipDialogConfirmEvent = "vip_dialog_confirm";
    public static String vipDialogCancelEvent = "vip_dialog_cancel";
    public static String guideDialogEvent = "guide_dialog";
    public static String guideDialogConfirmEvent = "guide_dialog_confirm";
    public static String guideDialogCancelEvent = "guide_dialog_cancel";
    public static String introductionEvent = "introduction";
    public static String bit64DialogEvent = "bit_64_dialog";
    public static String bit64InstallEvent = "bit_64_install";
    public static String virtualGpsEvent = "VirtualGPS";
    public static String payPageEvent = "pay_page";
    public static String payFreeEvent = "parallel_pay_free";
    public static String payNowEvent = "parallel_pay_now";

    private AnalyticsTracker(Context context) {
        Context applicationContext = context.getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
        // Set once at creation, so this user property is attached to every later Firebase event.
        firebaseAnalytics.setUserProperty("FLAVOR", "Google_ParallelWhatsAppAccount");
        this.context = context;
    }

    private String sanitizeEventName(String eventName) {
        // Each character outside ASCII letters, digits and underscore becomes one underscore, for
        // example "open_com.a.b" becomes "open_com_a_b". The length is left unchanged.
        return RegexUtils.getReplaceAll(eventName, "[^a-zA-Z0-9_]", "_");
    }

    public void trackEvent(String eventName, String value) {
        // Example: with locale country "US" and value "", MobclickAgent receives the value "US"
        // under the unsanitised name.
        MobclickAgent.onEvent(context, eventName, Locale.getDefault().getCountry() + value);
        Bundle firebaseBundle = new Bundle();
        // Sanitising happens only after the MobclickAgent call, so only Firebase sees the altered
        // name.
        eventName = sanitizeEventName(eventName);
        Log.w("firebase_key", eventName);
        // The parameter key is the event name itself, so each event carries one parameter named
        // after it.
        firebaseBundle.putString(eventName, Locale.getDefault().getCountry() + value);
        firebaseAnalytics.logEvent(eventName, firebaseBundle);
    }

    public void logFirebaseEvent(String eventName) {
        // Sends no parameters, so unlike trackEvent there is no country prefix.
        firebaseAnalytics.logEvent(eventName, null);
    }

    /**
     * Double-checked locking. Once the instance exists, later calls ignore their context argument.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }
}
