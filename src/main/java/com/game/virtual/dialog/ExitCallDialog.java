/*
 * A centre popup built from dialog_exit_call whose two buttons are wired once the popup is
 * created; the activity it may close is kept apart from the context the popup was built with.
 */
package com.game.virtual.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;

/**
 * Asks before leaving: confirm closes the popup and finishes the activity, cancel only closes it.
 */
public class ExitCallDialog extends CenterPopupView {
    /**
     * Finished on confirm; kept separate from the popup's context so the caller decides which
     * screen closes.
     */
    private final Activity activity;

    public ExitCallDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Dismissing first, then finishing, takes the popup down before its activity goes away.
        findViewById(R.id.tv_exit_confirm).setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
        findViewById(R.id.tv_exit_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exit_call;
    }
}
