/*
 * Singleton that builds XPopup dialogs: a modal loading popup and an exit dialog wrapped around
 * ExitCallDialog.
 */
package io.virtualapp.helpers;

import android.app.Activity;
import android.content.Context;

import com.game.virtual.dialog.ExitCallDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public class DialogHelper {
    private static DialogHelper instance;

    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The popup is returned unshown, so the caller must call show(). Back press and outside taps
     * cannot close it, so the caller must also dismiss it.
     */
    public BasePopupView showLoading(Context context, String title) {
        return new XPopup
                .Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .asLoading(title);
    }

    /**
     * autoDismiss(false) stops XPopup from closing the dialog by itself. A shadow background is
     * drawn behind it.
     */
    public void showExitDialog(Context context, Activity activity) {
        ExitCallDialog exitDialog = new ExitCallDialog(context, activity);
        new XPopup
                .Builder(context)
                .hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(exitDialog).show();
    }
}
