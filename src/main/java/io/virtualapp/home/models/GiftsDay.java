package io.virtualapp.home.models;

import android.content.Context;

/**
 * A promoted app from the remote ad list; tapping it opens its store page.
 */
public class GiftsDay extends AppData {
    private final String apkName;
    private final String iconUrl;
    private final String googleUrl;

    public GiftsDay(Context context, String apkName, String iconUrl, String googleUrl) {
        this.apkName = apkName;
        this.iconUrl = iconUrl;
        this.googleUrl = googleUrl;
    }

    @Override
    public String getName() {
        return apkName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getGoogleUrl() {
        return googleUrl;
    }
}
