package io.virtualapp.helpers;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarHelper {
    /**
     * Colours the status bar; lightBar asks for dark icons, readable on a light colour.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(lightBar);
    }
}
