package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The tile that opens the virtual location.
 */
public class ModifyLocationButton extends FixedTile {

    public ModifyLocationButton(Context context) {
        super(context, R.string.tile_modify_location, android.R.drawable.ic_menu_mylocation);
    }
}
