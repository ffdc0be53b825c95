/*
 * Static helpers for launcher shortcuts, plus a mm:ss duration formatter and a check for ad-free
 * countries that reads AppConfig. createShortcut is guarded by the "addShortcut" Prefs flag and
 * sets that flag before its remaining work, so its body runs at most once per install.
 * requestPinShortcut builds a ShortcutInfoCompat and asks the launcher to pin it, giving a
 * broadcast PendingIntent as the callback.
 */
package io.virtualapp.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import lib.store.prefs.Prefs;
import io.virtualapp.R;
import io.virtualapp.config.AppConfig;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.splash.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Create and handle process of Shortcut
 *
 */
public class ShortcutHelper {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void createShortcut(Context context) {

        boolean boolAddShortcut = Prefs.get("addShortcut", false);

        if (boolAddShortcut) return;

        Intent intent = new Intent(context, SplashActivity.class);

        intent.setAction(Intent.ACTION_VIEW);//action must set
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The flag is written before the icon step, so a failure below is not retried on later
        // calls.
        Prefs.put("addShortcut", true);

        try {
            // Any exception is printed and swallowed.
            drawableToBitmap(context, R.mipmap.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Bitmap bitmap;
        // From API 22 the drawable is drawn onto an ARGB_8888 bitmap of its intrinsic size, which
        // also handles non-bitmap drawables that BitmapFactory cannot decode. Older versions
        // decode the resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(drawableId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        return bitmap;
    }

    public static IconCompat createIconCompat(Bitmap bitmap) {
        return IconCompat.createWithBitmap(bitmap);
    }

    /**
     * Does nothing on launchers without pin support and reports no result. The caller's intent is
     * modified in place.
     */
    public static void requestPinShortcut(Context context, String shortCode, String shortLabel, IconCompat iconCompat, Intent shortcutIntent) {
        //    Only when the launcher supports pinned shortcuts
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // ShortcutInfo requires its intent to have an action, so one is set before building.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            //    The shortcut information to be put into the shortcut
            ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat
                    .Builder(context, shortCode)
                    .setShortLabel(shortLabel)
                    .setIntent(shortcutIntent)
                    .setIcon(iconCompat)
                    .build();

            //This is the final execution step for registering shortcuts
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat,
                    PendingIntent.getBroadcast(context, 0, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        }
    }

    /**
     * Example: 125400 ms gives 2 minutes and round(5.4) = 5, so "02:05". 119600 ms gives 1 minute
     * and round(59.6) = 60, which carries over to "02:00". Minutes of 100 or more print in full,
     * for example "100:00".
     */
    public static String formatDuration(long ms) {
        long min = ms / 60000;
        long second = Math.round((ms % 60000) / 1000.0F);
        // rounding may reach a full minute
        if (second == 60) {
            min++;
            second = 0;
        }
        String mm = "";
        if (min < 10) {
            mm = mm + "" + 0;
        }
        mm = mm + min + ":";
        if (second < 10) {
            mm = mm + 0;
        }
        mm = mm + second;
        return mm;
    }

    /**
     * A country is ad-free when any remote entry's upper-cased noAdsCountry string contains the
     * locale country code, e.g. "US,GB" matches "US". Returns false until the country list has
     * been loaded, and for a locale without a country.
     */
    public static boolean isNoAdsCountry() {
        boolean isNoAds = false;
        String country = Locale.getDefault().getCountry();
        List<AdShieldCountry.Data> adShieldCountryList = AppConfig.getInstance().getAdShieldCountries();
        if (null != adShieldCountryList && adShieldCountryList.size() > 0) {
            for (int k = 0; k < adShieldCountryList.size(); k++) {
                String noAdsCountry = adShieldCountryList.get(k).getNoAdsCountry();
                if (null != noAdsCountry) {
                    noAdsCountry = noAdsCountry.toUpperCase();
                    // This is a substring test on the whole string, with no splitting on
                    // separators.
                    if (!country.isEmpty() && noAdsCountry.contains(country)) {
                        isNoAds = true;
                        break;
                    }
                }
            }
        }

        return isNoAds;
    }
}
