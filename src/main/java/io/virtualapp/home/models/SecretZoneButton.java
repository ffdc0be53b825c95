package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * The tile that opens the Secret Zone.
 */
public class SecretZoneButton extends AppData {
    private final String name;
    private final Drawable icon;

    public SecretZoneButton(Context context) {
        name = context.getString(R.string.tile_secret_zone);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_lock_lock);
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
