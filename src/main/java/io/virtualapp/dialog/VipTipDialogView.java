/*
 * Logs three analytics events with an empty second argument: one on each show, and one for each
 * button before that button acts.
 */
package io.virtualapp.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.helpers.AnalyticsTracker;

/**
 * Tells that a further clone needs VIP: confirm opens StartVip, cancel closes. Showing and each
 * button send their analytics event.
 */
public class VipTipDialogView extends CenterPopupView {
    /**
     * Fetched once in the constructor and shared by show and both button handlers.
     */
    private final AnalyticsTracker analytics;

    public VipTipDialogView(@NonNull Context context) {
        super(context);
        analytics = AnalyticsTracker.getInstance(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_vip_confirm).setOnClickListener(v -> {
            // Tracked before dismissing and before StartVip opens, so the click is logged first.
            analytics.trackEvent(AnalyticsTracker.vipDialogConfirmEvent, "");
            dismiss();
            StartVip.start(getContext());
        });
        findViewById(R.id.tv_vip_cancel).setOnClickListener(v -> {
            analytics.trackEvent(AnalyticsTracker.vipDialogCancelEvent, "");
            dismiss();
        });
    }

    @Override
    public BasePopupView show() {
        // Logged on every show call, before the popup appears, so repeated shows count separately.
        analytics.trackEvent(AnalyticsTracker.vipDialogEvent, "");
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_vip_tip;
    }
}
