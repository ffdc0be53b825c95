package lib.net.api.remote;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the maker's remote ad-config client, which no registry serves: an HTTP GET with
 * okhttp to {@link #baseUrl} (a setting: system property "adconfig.baseUrl", by default a server
 * on this machine). The body, or the failure, is handed to the callback on the main thread.
 */
public class AdConfigApi {
    public static String baseUrl = System.getProperty("adconfig.baseUrl", "http://localhost:8080/");
    private static final OkHttpClient client = new OkHttpClient();

    public static void requestAdList(String tag, String pkg, String channel, StringCallback callback) {
        get(tag, "adlist", pkg, channel, callback);
    }

    public static void requestAdShieldCountries(String pkg, String channel, StringCallback callback) {
        get(null, "adshield", pkg, channel, callback);
    }

    private static void get(String tag, String path, String pkg, String channel, StringCallback callback) {
        HttpUrl url = HttpUrl.get(baseUrl).newBuilder().addPathSegment(path)
                .addQueryParameter("pkg", pkg).addQueryParameter("channel", channel).build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = body.string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
