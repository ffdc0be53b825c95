package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A fixed tile of the grid: a name and an icon, no app behind it.
 */
abstract class FixedTile extends AppData {
    private final String name;
    private final Drawable icon;

    FixedTile(Context context, int nameRes, int iconRes) {
        name = context.getString(nameRes);
        icon = ContextCompat.getDrawable(context, iconRes);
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
