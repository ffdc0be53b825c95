package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The tile that offers removing the ads.
 */
public class RemoAds extends FixedTile {

    public RemoAds(Context context) {
        super(context, R.string.tile_remove_ads, android.R.drawable.ic_menu_close_clear_cancel);
    }
}
