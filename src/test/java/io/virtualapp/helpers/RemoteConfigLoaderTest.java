/*
 * Runs RemoteConfigLoader against a MockWebServer and checks what lands in AppConfig, in Prefs and
 * in the ad-free country check. Each test resets the AppConfig singleton and points the API base
 * URL at the server. The load helper queues one answer, starts the load, waits until the callback
 * is posted to the main looper and then runs it. Good answers fill the config; empty, malformed,
 * empty-list and error answers must leave the earlier values untouched.
 */
package io.virtualapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.virtualapp.config.AppConfig;
import io.virtualapp.home.models.AdListBean;
import lib.net.api.remote.AdConfigApi;
import lib.store.prefs.Prefs;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        // Every loader request goes to the mock server for this test only; it must be set before
        // any load runs.
        AdConfigApi.baseUrl = server.url("/").toString();
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the cached instance gives each test a new AppConfig, so one test's ad list
        // cannot satisfy another's assertions.
        instance.set(null, null);
        // The ad-free check compares against the default locale's country, so US makes the "US,GB"
        // list match.
        Locale.setDefault(Locale.US);
        // Drains any posted main-thread work so the wait loop in load sees the looper idle before
        // the load starts.
        main.idle();
    }

    private static String entry(String n) {
        return "{\"googleUrl\":\"https://store/" + n + "\",\"iconUrl\":\"https://icons/" + n
                + ".png\",\"apkName\":\"" + n + ".apk\"}";
    }

    /** Serves one answer, runs the load and then its callback, which arrives on the main thread. */
    private void load(MockResponse response, Runnable load) throws Exception {
        server.enqueue(response);
        load.run();
        // The loop waits at most 500 rounds of 10 ms, about 5 s, for something to be posted; a
        // request that posts nothing just runs out the loop before the idle.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        main.idle();
    }

    @Test
    public void adListOfThreeFillsAppConfig() throws Exception {
        load(new MockResponse().setBody("{\"data\":[" + entry("a") + "," + entry("b") + "," + entry("c") + "]}"),
                RemoteConfigLoader.getInstance()::loadAdList);
        AppConfig config = AppConfig.getInstance();
        assertEquals(3, config.getAdList().size());
        // The first entry alone supplies the store URL, the pending name and the apk name.
        assertEquals("https://store/a", config.googlePlayUrl);
        assertEquals("https://icons/a.png", config.getPendingName());
        assertEquals("a.apk", config.getApkName());
        // The whole list is also persisted under the "AdListBean" key in server order, so the
        // third entry is c.apk.
        List<AdListBean.Data> saved = Prefs.get("AdListBean", new ArrayList<AdListBean.Data>());
        assertEquals("c.apk", saved.get(2).getApkName());
    }

    @Test
    public void emptyBrokenOrFailedAnswerKeepsEarlierValues() throws Exception {
        AppConfig config = AppConfig.getInstance();
        List<AdListBean.Data> earlier = new ArrayList<>();
        config.setAdList(earlier);
        config.setApkName("earlier.apk");
        String url = config.googlePlayUrl;
        // Four bad answers in turn: an empty body, truncated JSON, an empty data list and an HTTP
        // 500.
        for (MockResponse r : new MockResponse[]{new MockResponse().setBody(""),
                new MockResponse().setBody("{\"data\":[{broken"), new MockResponse().setBody("{\"data\":[]}"),
                new MockResponse().setResponseCode(500)}) {
            load(r, RemoteConfigLoader.getInstance()::loadAdList);
        }
        // Four requests prove that every load reached the server, so the unchanged values come
        // from rejecting the answers rather than from loads that never ran.
        assertEquals(4, server.getRequestCount());
        // assertSame requires the very list object set above, not merely an equal one.
        assertSame(earlier, config.getAdList());
        assertEquals("earlier.apk", config.getApkName());
        assertEquals(url, config.googlePlayUrl);
    }

    @Test
    public void countryListMakesListedLocaleAdFree() throws Exception {
        // Before any country list is loaded, the US locale is not ad-free.
        assertFalse(ShortcutHelper.isNoAdsCountry());
        // The countries arrive as one comma-separated string; US is in it, so the check turns
        // true.
        load(new MockResponse().setBody("{\"data\":[{\"noAdsCountry\":\"US,GB\"}]}"),
                RemoteConfigLoader.getInstance()::loadAdShieldCountries);
        assertTrue(ShortcutHelper.isNoAdsCountry());
    }
}
