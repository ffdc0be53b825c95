/*
 * AppData for one promoted app. Its name and store URL come from the ad entry. The icon is always
 * the built-in star drawable, while iconUrl is only kept and returned.
 */
package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A promoted app from the remote ad list; tapping it opens its store page.
 */
public class GiftsDay extends AppData {
    private final String apkName;
    private final String iconUrl;
    private final String googleUrl;
    private final Drawable icon;

    public GiftsDay(Context context, String apkName, String iconUrl, String googleUrl) {
        this.apkName = apkName;
        this.iconUrl = iconUrl;
        this.googleUrl = googleUrl;
        // Resolved once here, so every tile of this kind shows the same star until something else
        // draws the image from iconUrl.
        icon = ContextCompat.getDrawable(context, android.R.drawable.star_big_on);
    }

    @Override
    public String getName() {
        return apkName;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getGoogleUrl() {
        return googleUrl;
    }
}
