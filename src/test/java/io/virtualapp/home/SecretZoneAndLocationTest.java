/*
 * Robolectric tests of two settings screens. The pattern screen stores a pattern on first use,
 * then asks for it and compares later attempts, and the result is read back from its hint text.
 * The location screen validates the coordinates typed in and sets or clears the location that
 * VirtualLocationManager gives to clones.
 */
package io.virtualapp.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lody.virtual.client.ipc.VirtualLocationManager;

import io.virtualapp.R;
import io.virtualapp.home.custom.SecretZonePatternActivity;
import io.virtualapp.home.location.LocationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretZoneAndLocationTest {
    /** Taps the dots (1 to 9, row by row) in order, then OK; returns the hint shown. */
    private static String draw(Activity lock, String dots) {
        LinearLayout grid = lock.findViewById(R.id.pattern_grid);
        for (char dot : dots.toCharArray()) {
            // Worked example: dot '5' gives i = 4, so row 4 / 3 = 1 and column 4 % 3 = 1, the
            // centre of the 3×3 grid.
            int i = dot - '1';
            ((LinearLayout) grid.getChildAt(i / 3)).getChildAt(i % 3).performClick();
        }
        lock.findViewById(R.id.pattern_done).performClick();
        return ((TextView) lock.findViewById(R.id.pattern_hint)).getText().toString();
    }

    @Test
    public void patternIsSetOnFirstUseAndAskedFor() {
        Activity first = Robolectric.buildActivity(SecretZonePatternActivity.class).setup().get();
        // Three dots are rejected as too short; the four-dot pattern is accepted and stored as the
        // first pattern.
        assertEquals(first.getString(R.string.pattern_too_short), draw(first, "123"));
        assertEquals(first.getString(R.string.secret_zone_opened), draw(first, "1478"));

        // A new screen finds the stored pattern and starts by asking for it instead of setting
        // one.
        Activity later = Robolectric.buildActivity(SecretZonePatternActivity.class).setup().get();
        assertEquals(later.getString(R.string.pattern_ask),
                ((TextView) later.findViewById(R.id.pattern_hint)).getText().toString());
        // Same length but a different last dot is enough to be refused.
        assertEquals(later.getString(R.string.pattern_wrong), draw(later, "1472"));
        assertEquals(later.getString(R.string.secret_zone_opened), draw(later, "1478"));
    }

    @Test
    public void locationSettingsSetTheLocationClonesSee() {
        // Clears anything left in the shared location manager so the null assertion below depends
        // only on this screen.
        VirtualLocationManager.get().clearLocation();
        Activity settings = Robolectric.buildActivity(LocationSettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_latitude)).setText("48.8584");
        ((EditText) settings.findViewById(R.id.et_longitude)).setText("200");
        // Longitude 200 is outside −180..180, so the save is refused and no location is set.
        settings.findViewById(R.id.btn_save_location).performClick();
        assertNull(VirtualLocationManager.get().getLocation());

        ((EditText) settings.findViewById(R.id.et_longitude)).setText("-2.2945");
        settings.findViewById(R.id.btn_save_location).performClick();
        // A delta of 0 requires the parsed doubles to match the typed text exactly.
        assertArrayEquals(new double[]{48.8584, -2.2945}, VirtualLocationManager.get().getLocation(), 0);

        settings.findViewById(R.id.btn_clear_location).performClick();
        // Clearing removes the location entirely rather than storing zeros.
        assertNull(VirtualLocationManager.get().getLocation());
    }
}
