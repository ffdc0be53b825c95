package com.game.virtual.controller.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads the app's interstitial and native ads. A preloaded interstitial is handed out by the next
 * loadInterstitial of its unit; otherwise that call starts a new load.
 */
public class AdMobManager {
    private static AdMobManager instance;
    private final Map<EnumAdUnitId, InterstitialAd> preloaded = new EnumMap<>(EnumAdUnitId.class);

    public interface AdClosedListener {
        void onAdClosed(InterstitialAd interstitialAd);
    }

    public interface InterstitialCallback {
        void onAdLoaded(InterstitialAd ad);
    }

    public static synchronized AdMobManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    /** The listener hears when the user closes the ad. */
    public InterstitialAd loadInterstitial(Activity activity, EnumAdUnitId unit, AdClosedListener listener) {
        return load(activity, unit, listener, null);
    }

    /** The callback hears when the ad is loaded (at once when a preloaded one is ready). */
    public InterstitialAd loadInterstitial(Activity activity, EnumAdUnitId unit, InterstitialCallback callback) {
        return load(activity, unit, null, callback);
    }

    public boolean isAdReady(InterstitialAd ad) {
        return ad != null && ad.isLoaded();
    }

    public void preloadInterstitial(Activity activity, EnumAdUnitId unit) {
        InterstitialAd ad = newAd(activity, unit);
        ad.setAdListener(listener(ad, unit, null, null));
        preloaded.put(unit, ad);
        ad.loadAd();
    }

    /**
     * Native ads come through the ad library's native loader, which the ad stand-in lacks: no ad
     * fills the template, so it stays hidden.
     */
    public void loadNativeAd(Activity activity, TemplateView templateView, EnumAdUnitId unit) {
        templateView.setVisibility(View.GONE);
    }

    private InterstitialAd load(Activity activity, EnumAdUnitId unit, AdClosedListener closed,
                                InterstitialCallback loaded) {
        InterstitialAd ad = preloaded.remove(unit);
        boolean ready = isAdReady(ad);
        if (!ready) {
            ad = newAd(activity, unit);
        }
        ad.setAdListener(listener(ad, unit, closed, loaded));
        if (!ready) {
            ad.loadAd();
        } else if (loaded != null) {
            loaded.onAdLoaded(ad);
        }
        return ad;
    }

    private InterstitialAd newAd(Activity activity, EnumAdUnitId unit) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(unit.unitId);
        return ad;
    }

    private AdListener listener(InterstitialAd ad, EnumAdUnitId unit, AdClosedListener closed,
                                InterstitialCallback loaded) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loaded != null) {
                    loaded.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w("AdMobManager", unit + " not loaded: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                if (closed != null) {
                    closed.onAdClosed(ad);
                }
            }
        };
    }
}
