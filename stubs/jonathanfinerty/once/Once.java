package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Once library: remembers when each tag was last marked done, kept across
 * restarts in SharedPreferences.
 */
public class Once {
    private static SharedPreferences marks;

    public static void initialise(Context context) {
        marks = context.getSharedPreferences("once", Context.MODE_PRIVATE);
    }

    public static boolean beenDone(String tag) {
        return marks.contains(tag);
    }

    /** True when the tag was marked within the last amount of the time unit. */
    public static boolean beenDone(TimeUnit unit, long amount, String tag) {
        return marks.contains(tag) && System.currentTimeMillis() - marks.getLong(tag, 0) < unit.toMillis(amount);
    }

    public static void markDone(String tag) {
        marks.edit().putLong(tag, System.currentTimeMillis()).apply();
    }
}
