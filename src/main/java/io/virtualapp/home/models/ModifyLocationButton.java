package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * The tile that opens the virtual location.
 */
public class ModifyLocationButton extends AppData {
    private final String name;
    private final Drawable icon;

    public ModifyLocationButton(Context context) {
        name = context.getString(R.string.tile_modify_location);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation);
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
