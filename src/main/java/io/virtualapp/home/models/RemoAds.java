package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * The tile that offers removing the ads.
 */
public class RemoAds extends AppData {
    private final String name;
    private final Drawable icon;

    public RemoAds(Context context) {
        name = context.getString(R.string.tile_remove_ads);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }
}
