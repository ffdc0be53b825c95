package io.virtualapp.home.models;

import java.util.List;

/**
 * The remote ad list (read by Gson): promoted apps with store URL, icon URL and name.
 */
public class AdListBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String googleUrl;
        private String iconUrl;
        private String apkName;

        public String getGoogleUrl() {
            return googleUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getApkName() {
            return apkName;
        }
    }
}
