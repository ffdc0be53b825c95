/*
 * Entry screen that starts the ad-list and ad-free-country loads through the shared
 * RemoteConfigLoader, then opens MainActivity and closes itself.
 */
package io.virtualapp.splash;

import android.content.Intent;
import android.os.Bundle;

import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.helpers.RemoteConfigLoader;
import io.virtualapp.home.custom.MainActivity;

/**
 * Launcher screen: starts the remote config loads and opens the home screen.
 */
public class SplashActivity extends VActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteConfigLoader.getInstance().loadAdList();
        RemoteConfigLoader.getInstance().loadAdShieldCountries();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right after the start takes the splash out of the back stack, so Back from the
        // home screen does not come back here.
        finish();
    }
}
