package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.virtualapp.R;

/**
 * The tile that opens the list of apps to clone.
 */
public class AddAppButton extends AppData {
    private final String name;
    private final Drawable icon;

    public AddAppButton(Context context) {
        name = context.getString(R.string.tile_add_app);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_input_add);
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
