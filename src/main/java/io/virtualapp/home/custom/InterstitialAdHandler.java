/*
 * Launches the chosen app as soon as an interstitial ad has loaded, then refreshes its list entry
 * and logs the launch with package and user id. It reads the presenter, adapter and analytics
 * fields of MainActivity directly.
 */
package io.virtualapp.home.custom;

import com.game.virtual.controller.Ads.AdMobManager;
import com.google.android.gms.ads.InterstitialAd;

import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.models.AppData;

class InterstitialAdHandler implements AdMobManager.InterstitialCallback
{
    final MainActivity activity;
    final AppData appData;

    InterstitialAdHandler(MainActivity activity, AppData appData)
    {
        this.activity = activity;
        this.appData = appData;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad)
    {
        activity.presenter.launchApp(appData);
        activity.adapter.notifyAppChanged(appData);

        // Track
        activity.analytics.trackEvent(AnalyticsTracker.launchPackageKey, "_" + appData.getPackageName() + ",userId:" + appData.getUserId());
    }
}
