/*
 * Reads latitude and longitude from two fields and, when both parse and lie in range, hands them
 * to the virtual location manager. A second button clears the set location. On start and after
 * each change it reads the location back from the manager and shows either the coordinates or a
 * note that the real location is in use.
 */
package io.virtualapp.home.location;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lody.virtual.client.ipc.VirtualLocationManager;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

/**
 * Sets the location that cloned apps see, or gives them back the device's own.
 */
public class LocationSettingsActivity extends VActivity {
    private EditText latitude, longitude;
    private TextView current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_settings);
        latitude = findViewById(R.id.et_latitude);
        longitude = findViewById(R.id.et_longitude);
        current = findViewById(R.id.tv_location);
        findViewById(R.id.btn_save_location).setOnClickListener(v -> save());
        findViewById(R.id.btn_clear_location).setOnClickListener(v -> {
            VirtualLocationManager.get().clearLocation();
            showCurrent();
        });
        showCurrent();
    }

    private void save() {
        try {
            // Trimming lets surrounding spaces pass. Empty or non-numeric text throws
            // NumberFormatException, which is caught below.
            double lat = Double.parseDouble(latitude.getText().toString().trim());
            double lng = Double.parseDouble(longitude.getText().toString().trim());
            // Bounds are inclusive, so 90 and -180 pass while 90.5 fails. "NaN" and "Infinity"
            // parse but fail this test, because comparisons with NaN are false and infinity
            // exceeds both limits.
            if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                VirtualLocationManager.get().setLocation(lat, lng);
                showCurrent();
                return;
            }
        } catch (NumberFormatException ignored) {
        }
        // Reached both for text that does not parse and for values out of range. The stored
        // location is left as it was.
        current.setText(R.string.location_invalid);
    }

    private void showCurrent() {
        // A null array means no location is set. Otherwise elements 0 and 1 fill the format string
        // in that order.
        double[] location = VirtualLocationManager.get().getLocation();
        if (location == null) {
            current.setText(R.string.location_real);
        } else {
            current.setText(getString(R.string.location_virtual, location[0], location[1]));
        }
    }
}
