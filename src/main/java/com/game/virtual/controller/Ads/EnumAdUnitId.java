package com.game.virtual.controller.Ads;

/**
 * The app's ad units and their AdMob unit ids (AdMob's published sample ids).
 */
public enum EnumAdUnitId {
    APP_ADD_INTERSTITIAL("ca-app-pub-3940256099942544/1033173712"),
    APP_START_INTERSTITIAL("ca-app-pub-3940256099942544/1033173712"),
    MAIN_NATIVE("ca-app-pub-3940256099942544/2247696110");

    public final String unitId;

    EnumAdUnitId(String unitId) {
        this.unitId = unitId;
    }
}
