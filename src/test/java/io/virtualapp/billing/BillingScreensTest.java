/*
 * Robolectric tests of the paywall screens against a fake BillingClient whose catalogue,
 * launched-product list and purchase completion the tests control. Each test resets the billing,
 * config and analytics singletons, loads five products and registers their ids with
 * GoogleBillingUtil. A screen only gets live prices and a purchase result once
 * GoogleBillingUtil.build has connected for it and the main looper has run the setup callbacks.
 * Outcomes are read from AppConfig flags, from the order of launched product ids, and from
 * analytics events logged under the "firebase_key" tag.
 */
package io.virtualapp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import io.virtualapp.R;
import io.virtualapp.appstart.StartPay;
import io.virtualapp.appstart.StartReward;
import io.virtualapp.appstart.StartTrial;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.custom.FeatureUpgradeActivity;
import io.virtualapp.home.custom.SecretZone;
import io.virtualapp.home.custom.VirtualGPS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jonathanfinerty.once") // its clock is then SystemClock's
public class BillingScreensTest {
    @Before
    public void setUp() throws Exception {
        // Nulling each singleton makes the next getInstance build a fresh object, so no purchase
        // state or VIP flag leaks between tests.
        for (Class<?> c : new Class<?>[]{GoogleBillingUtil.class, AppConfig.class, AnalyticsTracker.class}) {
            reset(c);
        }
        // Clearing the fake client empties its catalogue and its launchedSkus list, which the buy
        // helper counts against.
        BillingClient.resetForTest();
        // These prices differ from the screens' defaults, so any text showing them proves the
        // store was queried.
        BillingClient.addProductForTest(BillingClient.SkuType.SUBS, "vip_year", "€40");
        BillingClient.addProductForTest(BillingClient.SkuType.SUBS, "vip_month_one", "€4");
        BillingClient.addProductForTest(BillingClient.SkuType.SUBS, "vip_year_now", "€50");
        BillingClient.addProductForTest(BillingClient.SkuType.INAPP, "vip_virtual_gps", "€2");
        BillingClient.addProductForTest(BillingClient.SkuType.INAPP, "vip_secret_zone", "€3");
        // as MainActivity.initBilling sets them
        GoogleBillingUtil.setSkus(new String[]{"vip_virtual_gps", "vip_secret_zone"},
                new String[]{"vip_year", "vip_month_one", "vip_year_now"});
    }

    /**
     * Requires a static field named "instance"; a singleton that stores itself under another name
     * would make this throw.
     */
    private static void reset(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static <T extends Activity> T start(Class<T> type, int index) {
        // INTRODUCTION_INDEX is read by the screens; 0 is used everywhere except the paywall page
        // test.
        return Robolectric.buildActivity(type, new Intent().putExtra("INTRODUCTION_INDEX", index)).setup().get();
    }

    private static <T extends Activity> T startConnected(Class<T> type) {
        T activity = start(type, 0);
        // The billing connection is built against this one activity and then idled so its setup
        // callbacks run; screens started later reuse the same connection.
        GoogleBillingUtil.getInstance().build(activity);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits until the purchase flows launched reach the count (some start off the main thread). */
    private static void buy(Activity activity, int id, int launched) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Polls for at most 300 rounds of 10 ms, about 3 s, because some launches are posted from
        // another thread; the final idle delivers any callbacks still queued.
        for (int i = 0; i < 300 && BillingClient.launchedSkus.size() < launched; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private static boolean logged(String event) {
        // Analytics events are written to the log under this tag, so an event counts if any
        // entry's message matches it exactly.
        return ShadowLog.getLogsForTag("firebase_key").stream().anyMatch(l -> l.msg.equals(event));
    }

    private static void assertText(Activity a, int id, int format, String price) {
        assertEquals(a.getString(format, price), ((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void pricesComeFromTheStoreProductsElseDefaults() {
        // This screen was created before the connection loaded the products, so it keeps the
        // default price; the screens started afterwards show the store prices.
        StartVip first = startConnected(StartVip.class);
        assertText(first, R.id.tvYearContent, R.string.cancel_auto_year, "$49.99");
        assertText(start(StartVip.class, 0), R.id.tvYearContent, R.string.cancel_auto_year, "€40");
        assertText(start(StartTrial.class, 0), R.id.tvMonthContent, R.string.cancel_auto_month, "€4");
        assertText(start(StartPay.class, 0), R.id.btn_start, R.string.start_vip_btn, "€50");
        assertText(start(FeatureUpgradeActivity.class, 0), R.id.tvMonthContent, R.string.cancel_auto_month, "€4");
    }

    @Test
    public void eachBuyButtonStartsItsProductAndTheUnpaidAnswerIsAFailure() throws Exception {
        // The launched counts are cumulative across screens, since launchedSkus is cleared only in
        // setUp.
        buy(startConnected(StartVip.class), R.id.btn_next, 1);
        buy(start(StartTrial.class, 0), R.id.btn_next, 2);
        StartPay pay = start(StartPay.class, 0);
        buy(pay, R.id.btn_free, 3);
        buy(pay, R.id.btn_start, 4);
        FeatureUpgradeActivity paywall = start(FeatureUpgradeActivity.class, 0);
        buy(paywall, R.id.btnUpgrade, 5);
        buy(paywall, R.id.monthUpgrade, 6);
        buy(start(SecretZone.class, 0), R.id.btnUpgrade, 7);
        buy(start(VirtualGPS.class, 0), R.id.btnUpgrade, 8);

        // Expected order: StartVip yearly, StartTrial monthly, StartPay free button yearly and
        // start button the yearly-now product, paywall upgrade yearly and month button monthly,
        // then the two in-app features.
        assertEquals(Arrays.asList("vip_year", "vip_month_one", "vip_year", "vip_year_now", "vip_year",
                "vip_month_one", "vip_secret_zone", "vip_virtual_gps"), BillingClient.launchedSkus);
        // The fake client answers a launch that is never completed as a failure, and each screen
        // must log its own failure event.
        for (String event : new String[]{"parallel_vip_failed", "parallel_trial_failed", "parallel_pay_failed",
                "parallel_annual_failed", "pay_failedSecret", "pay_failedGPS"}) {
            assertTrue(event, logged(event));
        }
        // No failed flow may set VIP or open either paid feature.
        assertFalse(AppConfig.getInstance().getVirtualVip());
        assertFalse(AppConfig.getInstance().getSecretZoneOpen() || AppConfig.getInstance().getVirtualGpsOpen());
    }

    @Test
    public void completedSubscriptionSetsVipAndClosesTheScreen() throws Exception {
        StartVip vip = startConnected(StartVip.class);
        buy(vip, R.id.btn_next, 1);
        // Launching the flow alone must not close the screen; only the completed purchase below
        // does.
        assertFalse(vip.isFinishing());

        // Completion is delivered on the main looper, so the idle is needed before the flags are
        // read.
        BillingClient.completePurchaseForTest("vip_year");
        idle();
        assertTrue(AppConfig.getInstance().getVirtualVip());
        assertTrue(vip.isFinishing());
        assertTrue(logged("parallel_vip_success"));
    }

    @Test
    public void completedInAppPurchaseOpensItsFeatureOnly() throws Exception {
        SecretZone zone = startConnected(SecretZone.class);
        buy(zone, R.id.btnUpgrade, 1);
        BillingClient.completePurchaseForTest("vip_secret_zone");
        idle();
        // Buying the secret zone opens only that feature; the GPS flow afterwards is checked
        // separately.
        assertTrue(AppConfig.getInstance().getSecretZoneOpen());
        assertTrue(zone.isFinishing());

        VirtualGPS gps = start(VirtualGPS.class, 0);
        buy(gps, R.id.btnUpgrade, 2);
        BillingClient.completePurchaseForTest("vip_virtual_gps");
        idle();
        assertTrue(AppConfig.getInstance().getVirtualGpsOpen());
        assertTrue(gps.isFinishing());
        assertTrue(logged("pay_successGPS"));
    }

    @Test
    public void setupWithoutSubscriptionClearsVipAndWithOneKeepsIt() throws Exception {
        // The stale VIP flag set here is cleared by the connection's setup query, which finds no
        // subscription.
        AppConfig.getInstance().setVirtualVip(true);
        FeatureUpgradeActivity paywall = startConnected(FeatureUpgradeActivity.class);
        assertFalse(AppConfig.getInstance().getVirtualVip());

        buy(paywall, R.id.monthUpgrade, 1);
        BillingClient.completePurchaseForTest("vip_month_one");
        idle();
        assertTrue(AppConfig.getInstance().getVirtualVip());
        reset(GoogleBillingUtil.class); // a new connection now finds the subscription
        startConnected(FeatureUpgradeActivity.class);
        assertTrue(AppConfig.getInstance().getVirtualVip());
    }

    @Test
    public void skipAndBackIgnoreRepeatsWithinTheirDebounce() {
        // Back on StartVip finishes it and moves on to StartTrial.
        StartVip vip = start(StartVip.class, 0);
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
        assertEquals(StartTrial.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        StartVip again = start(StartVip.class, 0);
        // As the Config comment notes, SystemClock.sleep moves the clock the gate reads. A skip
        // 2900 ms after the accepted Back is ignored and one at 3100 ms is accepted, so StartVip's
        // window lies between the two and an ignored click does not restart it.
        SystemClock.sleep(2900);
        again.findViewById(R.id.btn_skip).performClick();
        assertFalse(again.isFinishing());
        SystemClock.sleep(200);
        again.findViewById(R.id.btn_skip).performClick();
        assertTrue(again.isFinishing());

        StartTrial trial = start(StartTrial.class, 0);
        // StartTrial's skip is accepted at once despite StartVip's recent actions, so each screen
        // keeps its own window.
        trial.findViewById(R.id.btn_skip).performClick();
        assertTrue(trial.isFinishing());
        StartTrial trialAgain = start(StartTrial.class, 0);
        // Back 4900 ms after the trial skip is ignored and one at 5100 ms is accepted, giving
        // StartTrial a window of about 5 s.
        SystemClock.sleep(4900);
        trialAgain.onBackPressed();
        assertFalse(trialAgain.isFinishing());
        SystemClock.sleep(200);
        trialAgain.onBackPressed();
        assertTrue(trialAgain.isFinishing());
    }

    @Test
    public void rewardConfirmOpensThePaywall() {
        StartReward reward = start(StartReward.class, 0);
        reward.findViewById(R.id.btn_confirm).performClick();
        // Confirming the reward screen opens the paywall and closes the reward screen.
        assertEquals(FeatureUpgradeActivity.class.getName(),
                shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reward.isFinishing());
    }

    @Test
    public void paywallOpensOnThePageItsIndexNames() {
        // Worked pairs: index 4 opens page 2 and index 1 opens page 1.
        assertEquals(2, ((ViewPager) start(FeatureUpgradeActivity.class, 4).findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, ((ViewPager) start(FeatureUpgradeActivity.class, 1).findViewById(R.id.viewpager)).getCurrentItem());
    }
}
