package lib.store.prefs;

import com.orhanobut.hawk.Hawk;

/**
 * Stand-in for the maker's preference store: hands every value on to Hawk, so a value is read back
 * as the type it was stored with, or the given default when nothing is stored.
 */
public class Prefs {

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> void put(String key, T value) {
        Hawk.put(key, value);
    }
}
