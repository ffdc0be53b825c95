package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The tile that opens the Secret Zone.
 */
public class SecretZoneButton extends FixedTile {

    public SecretZoneButton(Context context) {
        super(context, R.string.tile_secret_zone, android.R.drawable.ic_lock_lock);
    }
}
