/*
 * Builds a 3x3 grid of numbered buttons. Each tap appends that button's digit to a buffer and
 * disables the button, so a digit appears at most once per attempt. Pressing done either saves the
 * buffer as the pattern, when none is stored, or compares it to the stored one. A saved or
 * matching pattern hides the grid and the done button.
 */
package io.virtualapp.home.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import lib.store.prefs.Prefs;

/**
 * Pattern lock of the secret zone: the dots tapped in order form the pattern. On first use the
 * pattern is set, later it must be repeated before the zone opens.
 */
public class SecretZonePatternActivity extends VActivity {
    /**
     * An empty string stored under this key, or no value at all, means no pattern has been set
     * yet.
     */
    static final String patternKey = "secret_zone_pattern";
    /**
     * Checked only when a pattern is first set; matching a stored pattern ignores it.
     */
    private static final int minDots = 4;

    private final StringBuilder entered = new StringBuilder();
    private LinearLayout grid;
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_zone_pattern);
        grid = findViewById(R.id.pattern_grid);
        hint = findViewById(R.id.pattern_hint);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            grid.addView(line);
            for (int col = 0; col < 3; col++) {
                // Digits run 1 to 9 row by row; row 1, column 2 gives 1*3+2+1 = 6.
                String dot = String.valueOf(row * 3 + col + 1);
                Button button = new Button(this);
                button.setText(dot);
                button.setOnClickListener(v -> {
                    entered.append(dot);
                    // Disabling stops a dot from being used twice, so a pattern holds at most nine
                    // digits.
                    v.setEnabled(false);
                });
                line.addView(button);
            }
        }
        findViewById(R.id.pattern_done).setOnClickListener(v -> submit());
        hint.setText(Prefs.get(patternKey, "").isEmpty() ? R.string.pattern_set : R.string.pattern_ask);
    }

    private void submit() {
        String pattern = entered.toString();
        String saved = Prefs.get(patternKey, "");
        // The buffer and buttons are reset before any check, so every return path leaves a fresh
        // attempt.
        entered.setLength(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            LinearLayout line = (LinearLayout) grid.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                line.getChildAt(j).setEnabled(true);
            }
        }
        if (saved.isEmpty()) {
            // For example "123" has three digits, fewer than four, and is neither saved nor opens
            // the zone. "1235" is saved and opens the zone at once.
            if (pattern.length() < minDots) {
                hint.setText(R.string.pattern_too_short);
                return;
            }
            Prefs.put(patternKey, pattern);
        } else if (!saved.equals(pattern)) {
            hint.setText(R.string.pattern_wrong);
            return;
        }
        grid.setVisibility(View.GONE);
        findViewById(R.id.pattern_done).setVisibility(View.GONE);
        hint.setText(R.string.secret_zone_opened);
    }
}
