package io.virtualapp.home.models;

import java.util.List;

/**
 * The remote list of countries without ads (read by Gson).
 */
public class AdShieldCountry {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String noAdsCountry;

        public String getNoAdsCountry() {
            return noAdsCountry;
        }
    }
}
