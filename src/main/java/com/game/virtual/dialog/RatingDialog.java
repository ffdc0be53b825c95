package com.game.virtual.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.DialogHelper;
import jonathanfinerty.once.Once;
import support.web.link.browser.UrlOpener;

/**
 * Asks for a rating: rate opens the store page (AppConfig.googlePlayUrl), later closes the popup.
 * Each show marks "DailyRating", so the home screen's back press offers it once a day. Opened by a
 * back press, later goes on to the exit dialog.
 */
public class RatingDialog extends CenterPopupView {
    private final Activity activity;
    private final boolean fromBack;

    public RatingDialog(@NonNull Context context, Activity activity, boolean fromBack) {
        super(context);
        this.activity = activity;
        this.fromBack = fromBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_rate_now).setOnClickListener(v -> {
            dismiss();
            UrlOpener.open(AppConfig.getInstance().googlePlayUrl);
        });
        findViewById(R.id.tv_rate_later).setOnClickListener(v -> {
            dismiss();
            if (fromBack) {
                DialogHelper.getInstance().showExitDialog(activity, activity);
            }
        });
    }

    @Override
    public BasePopupView show() {
        Once.markDone("DailyRating");
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rating;
    }
}
