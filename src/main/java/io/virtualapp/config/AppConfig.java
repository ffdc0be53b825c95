/*
 * Holds app-wide settings behind a lazily created singleton, so every caller shares one set of
 * values. The install list and three feature switches are stored through Prefs. The other values
 * live only in memory and are filled in by other code, such as RemoteConfigLoader. The constructor
 * reads the install list stored under "UserList". The switch getters read Prefs and use the
 * in-memory field only as the default, so a stored value wins. Each setter updates the field and
 * writes it out.
 */
package io.virtualapp.config;

import lib.store.prefs.Prefs;

import com.blankj.utilcode.util.LogUtils;

import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.home.models.PrvInstallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * application config
 */

public class AppConfig {
    /**
     * Fixed cutoff in epoch milliseconds. The test in isNotExpired is strict, so a clock equal to
     * this value already counts as expired.
     */
    public static final long expiryMillis = 1635484218325L;
    public static final String vipYearKey = "vip_year";
    public static final String vipMonthOneKey = "vip_month_one";
    public static final String vipYearNowKey = "vip_year_now";

    public static final String vipVirtualGpsKey = "vip_virtual_gps";
    public static final String vipSecretZoneKey = "vip_secret_zone";
    public static final String defaultCountText = "100";
    public static final String adClickCountKey = "adClickCount";
    public static final String adTimeMillisKey = "adTimeMillis";

    /**
     * Not restored from Prefs in this class, so it stays null after each start until a remote
     * ad-list load succeeds.
     */
    private List<AdListBean.Data> adList;
    private String apkName;
    /**
     * Public and mutable. RemoteConfigLoader replaces it with the first ad entry's Google URL when
     * that URL is non-empty.
     */
    public String googlePlayUrl =
            "https://play.google.com/store/apps/details?id=com.example.apps.dual.multi.accounts";
    public String promotedPackage = "com.mobile.legends";
    /**
     * The three switch fields serve only as Prefs defaults in their getters; a value written
     * earlier through a setter takes precedence.
     */
    private boolean virtualVip = false;
    private boolean secretZoneOpen = false;
    private boolean virtualGpsOpen = false;
    /**
     * RemoteConfigLoader stores the first ad entry's icon URL here.
     */
    private String pendingName;
    private static AppConfig instance;
    private int sortOrder;
    private String lastPackage;
    private long adStartMillis = 0;

    /**
     * Stays null until loadAdShieldCountries succeeds; isNoAdsCountry treats null or empty as "no
     * ad-free countries".
     */
    private List<AdShieldCountry.Data> adShieldCountries;
    /**
     * The empty list created here is only the default handed to Prefs.get in the constructor.
     */
    private List<PrvInstallInfo> installInfos = new ArrayList<>();

    /**
     * Example: a locale country of "US" gives "_us". A locale with no country gives just "_".
     */
    public String getCountrySuffix() {
        return "_" + Locale.getDefault().getCountry().toLowerCase();
    }

    private AppConfig() {
        installInfos = Prefs.get("UserList", installInfos);
        if (installInfos.size() == 0) {
            // Seeds one placeholder entry so a freshly loaded list is never empty. The entry is
            // added only in memory and is not stored until the next add or remove writes the list.
            installInfos.add(new PrvInstallInfo("0000000", 1000));
        }
    }

    /**
     * Double-checked locking. The first call also runs the Prefs read in the constructor.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public List<AdShieldCountry.Data> getAdShieldCountries() {
        return adShieldCountries;
    }

    public void setAdShieldCountries(List<AdShieldCountry.Data> adShieldCountries) {
        this.adShieldCountries = adShieldCountries;
    }

    public void setLastPackage(String lastPackage) {
        this.lastPackage = lastPackage;
    }

    public String getPendingName() {
        return pendingName;
    }

    public void setPendingName(String pendingName) {
        this.pendingName = pendingName;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLastPackage() {
        return lastPackage;
    }

    /**
     * Returns the live list, not a copy. Changes made through it are not saved until
     * addInstallInfo or removeInstallInfo writes the list.
     */
    public List<PrvInstallInfo> getInstallInfos() {
        return installInfos;
    }

    public long getAdStartMillis() {
        return adStartMillis;
    }

    public void setAdStartMillis(long adStartMillis) {
        this.adStartMillis = adStartMillis;
    }

    /**
     * Logs both values at warn level on every call.
     */
    public boolean isNotExpired() {
        LogUtils.w("curr:" + System.currentTimeMillis() + ", verify:" + expiryMillis);
        return System.currentTimeMillis() < expiryMillis;
    }

    public boolean getSecretZoneOpen() {
        return Prefs.get("OpenSeZone", secretZoneOpen);
    }

    public void setSecretZoneOpen(boolean secretZoneOpen) {
        this.secretZoneOpen = secretZoneOpen;
        Prefs.put("OpenSeZone", this.secretZoneOpen);
    }

    public boolean getVirtualGpsOpen() {
        return Prefs.get("OpenVirtualGPS", virtualGpsOpen);
    }


    public boolean getVirtualVip() {
        return Prefs.get("virtual_vip", virtualVip);
    }

    public void addInstallInfo(PrvInstallInfo installInfo) {
        installInfos.add(installInfo);
        // The whole list is rewritten after each append. Duplicate entries are not checked for.
        Prefs.put("UserList", installInfos);
    }

    public void setVirtualVip(boolean virtualVip) {
        this.virtualVip = virtualVip;
        Prefs.put("virtual_vip", this.virtualVip);
    }

    /**
     * Removes every entry that matches both the package and the user id. Example: for [A/0, A/0,
     * B/0] and (A, 0), both A entries go and B stays. The list is written back even if nothing
     * matched.
     */
    public void removeInstallInfo(String pagName, int userId) {
        for (int k = 0; k < installInfos.size(); k++) {
            PrvInstallInfo installInfo = installInfos.get(k);
            if (installInfo.getPagName().equals(pagName) && installInfo.getUserId() == userId) {
                // The k-- makes the next pass re-check the index that the removal shifted a new
                // entry into.
                installInfos.remove(k--);
            }
        }
        Prefs.put("UserList", installInfos);
    }

    public void setAdList(List<AdListBean.Data> adList) {
        this.adList = adList;
    }

    public void setVirtualGpsOpen(boolean open) {
        virtualGpsOpen = open;
        Prefs.put("OpenVirtualGPS", virtualGpsOpen);
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public List<AdListBean.Data> getAdList() {
        return adList;
    }
}
