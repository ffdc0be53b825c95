package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup base: a full-window layer over the activity with its content in the
 * middle; touching the shade or pressing back closes it when the builder allows.
 */
public class BasePopupView extends FrameLayout {
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !dismissOnBackPressed) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        });
    }

    public void setOptions(boolean hasShadowBg, boolean dismissOnBackPressed, boolean dismissOnTouchOutside) {
        setBackgroundColor(hasShadowBg ? 0x80000000 : 0);
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    /** The view shown in the middle of the layer. */
    protected View createContent() {
        return null;
    }

    /** Called once, when the popup is first shown and its content exists. */
    protected void onCreate() {
    }

    /**
     * The layer appears at once here, without the show animation that XPopup plays.
     */
    public BasePopupView show() {
        if (!isDismiss()) {
            return this;
        }
        if (!created) {
            created = true;
            View content = createContent();
            if (content != null) {
                content.setClickable(true);
                LayoutParams params = content.getLayoutParams() instanceof LayoutParams
                        ? (LayoutParams) content.getLayoutParams()
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(content, params);
            }
            onCreate();
        }
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (!isDismiss()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Runs the task once the popup is gone. */
    public void dismissWith(Runnable task) {
        // The view is removed at once with no animation, so the task runs right away, unlike
        // XPopup, which runs it only after its dismiss animation ends.
        dismiss();
        if (task != null) {
            task.run();
        }
    }

    public boolean isDismiss() {
        return getParent() == null;
    }
}
