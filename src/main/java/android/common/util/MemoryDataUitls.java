/*
 * Keeps one process-wide map from string keys to arbitrary objects, shared by every caller through
 * static add, get, remove and clear methods.
 */
package android.common.util;

import com.google.androidlib.collection.Maps;

import java.util.Map;

public class MemoryDataUitls {

    private static Map<String, Object> momeryObjectMap = Maps.newHashMap();

    /**
     * The result is cast to whatever type the caller assigns it to; a missing key gives null.
     */
    public static <T> T getMomeryObject(String object) {
        if (momeryObjectMap.containsKey(object)) {
            return (T) momeryObjectMap.get(object);
        } else {
            return null;
        }

    }

    public static void removeMomeryObject(String object) {
        if (momeryObjectMap.containsKey(object)) {
            momeryObjectMap.remove(object);
        }
    }

    public static void addMomeryObject(String key, Object object) {
        if (momeryObjectMap.containsKey(key)) {
            momeryObjectMap.remove(key);
        }
        momeryObjectMap.put(key, object);
    }

    public static void clearMomeryObjects() {
        momeryObjectMap.clear();
    }
}
