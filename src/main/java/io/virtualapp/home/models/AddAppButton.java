package io.virtualapp.home.models;

import android.content.Context;

import io.virtualapp.R;

/**
 * The tile that opens the list of apps to clone.
 */
public class AddAppButton extends FixedTile {

    public AddAppButton(Context context) {
        super(context, R.string.tile_add_app, android.R.drawable.ic_input_add);
    }
}
