/*
 * Checks that one trackEvent call reaches both analytics sinks, read back from the Robolectric
 * log. The first sink gets the raw event name; the second gets a sanitised name whose bundle value
 * is the country code followed by the label.
 */
package io.virtualapp.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void trackEventGivesUmengRawNameAndFirebaseSanitizedName() {
        // The country code inside the logged value comes from the default locale, so it is pinned
        // to US to make "USx" predictable.
        Locale.setDefault(Locale.US);
        AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication()).trackEvent("bit-64 dialog", "x");
        assertEquals("event bit-64 dialog USx", last("MobclickAgent"));
        // Worked example: the hyphen and the space in "bit-64 dialog" both become underscores,
        // giving "bit_64_dialog".
        assertEquals("event bit_64_dialog Bundle[{bit_64_dialog=USx}]", last("FirebaseAnalytics"));
    }
}
