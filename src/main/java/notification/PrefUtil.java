/*
 * Stores a boolean in the app-private "EMPEROR" preferences file; apply() writes it asynchronously
 * and does not report whether it succeeded.
 */
package notification;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    public static final String PREF_KEY_APP_AUTO_START = "PREF_KEY_APP_AUTO_START";

    static public void writeBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("EMPEROR", Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).apply();
    }

}
