package support.web.link.browser;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

/** Stand-in for the maker's link-opening library, which isn't served: views the url from the app context. */
public class UrlOpener {
    public static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
