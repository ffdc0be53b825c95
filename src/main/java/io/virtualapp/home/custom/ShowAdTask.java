/*
 * A Runnable that closes the activity's loading popup before showing the ad, so the popup is gone
 * when the ad appears.
 */
package io.virtualapp.home.custom;

import com.google.android.gms.ads.InterstitialAd;

class ShowAdTask implements Runnable
{
    final MainActivity activity;
    final InterstitialAd ad;

    ShowAdTask(MainActivity activity, InterstitialAd ad)
    {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void run()
    {
        activity.loadingPopup.dismiss();
        ad.show();
    }
}
