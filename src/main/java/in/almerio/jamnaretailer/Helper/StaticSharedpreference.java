package in.almerio.jamnaretailer.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings, all in the "Jamna_Retailer" preferences file. Clearing
 * that file ends the session.
 */
public class StaticSharedpreference {
    private static final String PREF_NAME = "Jamna_Retailer";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInfo(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getInfo(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    public static void saveInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, Context context) {
        return preferences(context).getInt(key, 0);
    }

    public static void deleteSharedPreference(Context context) {
        preferences(context).edit().clear().commit();
    }
}
