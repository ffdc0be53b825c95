package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for the XPopup library: builds popups that lie over the current activity's window.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean hasShadowBg = true;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Only the library's own list popups close on a choice; custom popups close themselves. */
        public Builder autoDismiss(boolean autoDismiss) {
            // The flag is dropped in this stub, unlike XPopup, which keeps it for its own list and
            // confirm popups.
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /**
         * This stub's loading popup is only the title on a white box with no progress spinner,
         * while XPopup returns its own loading popup view with a spinner.
         */
        public BasePopupView asLoading(String title) {
            return asCustom(new BasePopupView(context) {
                @Override
                protected View createContent() {
                    TextView text = new TextView(getContext());
                    text.setText(title);
                    text.setTextColor(Color.BLACK);
                    text.setBackgroundColor(Color.WHITE);
                    text.setPadding(48, 48, 48, 48);
                    return text;
                }
            });
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(hasShadowBg, dismissOnBackPressed, dismissOnTouchOutside);
            return popupView;
        }
    }
}
