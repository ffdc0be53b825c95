/*
 * Robolectric tests of two popups shown over AboutActivity through XPopup. They check the rating
 * dialog, which records a daily Once mark when shown, sends its rate button to the store URL held
 * in AppConfig, and on the "later" path asks for exit confirmation. They also check that the VIP
 * tip's confirm button opens StartVip.
 */
package com.game.virtual.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.virtualapp.R;
import io.virtualapp.about.AboutActivity;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.config.AppConfig;
import io.virtualapp.dialog.VipTipDialogView;
import jonathanfinerty.once.Once;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // AboutActivity is only a host for the popups; any resumed activity would give them a
        // window.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ratingShowMarksDailyRatingAndRateOpensStorePage() {
        // Precondition: the "DailyRating" tag has not been marked within the last day, so the
        // assertion below proves that showing the dialog sets it.
        assertFalse(Once.beenDone(TimeUnit.DAYS, 1, "DailyRating"));
        RatingDialog rating = new RatingDialog(activity, activity, false);
        // With autoDismiss off, XPopup does not close the popup on clicks, so the later isDismiss
        // assertion proves the dialog dismisses itself.
        new XPopup.Builder(activity).autoDismiss(false).asCustom(rating).show();
        assertTrue(Once.beenDone(TimeUnit.DAYS, 1, "DailyRating"));

        rating.findViewById(R.id.tv_rate_now).performClick();
        assertTrue(rating.isDismiss());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page must be exactly the googlePlayUrl held in AppConfig.
        assertEquals(AppConfig.getInstance().googlePlayUrl, store.getDataString());
    }

    @Test
    public void ratingLaterFromBackAsksToExitAndConfirmFinishes() {
        // The third argument is true here and false in the test above; with true, "later" does not
        // finish the activity directly but asks first.
        RatingDialog rating = new RatingDialog(activity, activity, true);
        new XPopup.Builder(activity).autoDismiss(false).asCustom(rating).show();
        rating.findViewById(R.id.tv_rate_later).performClick();
        assertFalse(activity.isFinishing());

        // The confirm button is looked up in the decor view because it belongs to a second popup,
        // not to the rating dialog.
        activity.getWindow().getDecorView().findViewById(R.id.tv_exit_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipTipConfirmOpensStartVip() {
        VipTipDialogView tip = new VipTipDialogView(activity);
        new XPopup.Builder(activity).asCustom(tip).show();
        tip.findViewById(R.id.tv_vip_confirm).performClick();
        assertTrue(tip.isDismiss());
        assertEquals(StartVip.class.getName(), nextStarted().getComponent().getClassName());
    }
}
