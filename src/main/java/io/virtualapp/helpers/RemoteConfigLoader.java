/*
 * Fetches two remote lists through AdConfigApi and pushes the parsed results into AppConfig.
 * Responses arrive through StringCallback. Errors, empty bodies and parse failures are all
 * swallowed, which leaves the earlier AppConfig values in place. loadAdList stores the list,
 * copies three fields of the first entry and writes the list to Prefs. loadAdShieldCountries only
 * replaces the country list, which ShortcutHelper.isNoAdsCountry reads. The two loads are
 * independent and may finish in either order.
 */
package io.virtualapp.helpers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import lib.net.api.remote.AdConfigApi;
import lib.store.prefs.Prefs;
import io.virtualapp.config.AppConfig;
import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AdShieldCountry;

import java.util.List;

import okhttp3.Call;

public class RemoteConfigLoader {
    private static RemoteConfigLoader instance;
    private final String tag = "RemoteUtils";

    public static RemoteConfigLoader getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigLoader.class) {
                if (instance == null) {
                    instance = new RemoteConfigLoader();
                }
            }
        }
        return instance;
    }

    public void loadAdList() {
        AdConfigApi.requestAdList(RemoteConfigLoader.class.getSimpleName(), "com.example.parallel.whatsapp.account",
                "Google_ParallelWhatsAppAccount", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty body returns at once without touching AppConfig.
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            Gson gson = new Gson();
                            // A malformed body, or JSON that parses to null, ends in the catch
                            // below with nothing stored.
                            AdListBean adListBean = gson.fromJson(response, AdListBean.class);
                            List<AdListBean.Data> data = adListBean.getData();
                            // A missing or empty data array keeps the previously set list.
                            if (null != data && data.size() > 0) {
                                AppConfig.getInstance().setAdList(data);

                                // Only the first entry supplies these three values. Each one is
                                // copied only when non-empty, so an empty field keeps the current
                                // AppConfig value.
                                String googleUrl = data.get(0).getGoogleUrl();
                                String iconUrl = data.get(0).getIconUrl();
                                String apkName = data.get(0).getApkName();
                                if (!TextUtils.isEmpty(googleUrl))
                                    AppConfig.getInstance().googlePlayUrl = googleUrl;
                                if (!TextUtils.isEmpty(iconUrl))
                                    AppConfig.getInstance().setPendingName(iconUrl);
                                if (!TextUtils.isEmpty(apkName))
                                    AppConfig.getInstance().setApkName(apkName);

                                // Written after the in-memory update. AppConfig does not read the
                                // "AdListBean" key back.
                                Prefs.put("AdListBean", data);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    public void loadAdShieldCountries() {
        AdConfigApi.requestAdShieldCountries("com.example.parallel.whatsapp.account",
                "Google_ParallelWhatsAppAccount",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            Gson gson = new Gson();
                            AdShieldCountry adShieldCountries = gson.fromJson(response, AdShieldCountry.class);
                            // If getData() returns null, the country list is cleared and
                            // isNoAdsCountry then returns false.
                            if (adShieldCountries != null)
                                AppConfig.getInstance().setAdShieldCountries(adShieldCountries.getData());
                        } catch (Exception e) {

                        }
                    }
                });
    }
}
