/*
 * Checks that values written through SharedPrefsUtils read back with their types, and that
 * PrefUtil writes to the private "EMPEROR" file. It also checks that an empty key is refused.
 * Robolectric gives each test fresh preferences.
 */
package notification;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadBack() {
        // Nothing has been written yet in this test, so the missing key reads as null.
        assertNull(SharedPrefsUtils.getStringPreference(context, "name"));
        assertTrue(SharedPrefsUtils.setStringPreference(context, "name", "Ann"));
        assertTrue(SharedPrefsUtils.setIntegerPreference(context, "level", 7));
        // This value is above the int range, so it shows the long is kept whole.
        assertTrue(SharedPrefsUtils.setLongPreference(context, "seen", 5000000000L));
        assertTrue(SharedPrefsUtils.setFloatPreference(context, "volume", 0.5f));
        assertTrue(SharedPrefsUtils.setBooleanPreference(context, "muted", true));
        assertEquals("Ann", SharedPrefsUtils.getStringPreference(context, "name"));
        assertEquals(7, SharedPrefsUtils.getIntegerPreference(context, "level", 0));
        assertEquals(5000000000L, SharedPrefsUtils.getLongPreference(context, "seen", 0));
        // The delta is 0 because 0.5 is exact in a float.
        assertEquals(0.5f, SharedPrefsUtils.getFloatPreference(context, "volume", 0), 0);
        assertTrue(SharedPrefsUtils.getBooleanPreference(context, "muted", false));

        PrefUtil.writeBoolean(context, PrefUtil.PREF_KEY_APP_AUTO_START, true);
        assertTrue(context.getSharedPreferences("EMPEROR", Context.MODE_PRIVATE).getBoolean(PrefUtil.PREF_KEY_APP_AUTO_START, false));
    }

    @Test
    public void emptyKeyIsRefused() {
        // A refused write returns false and stores nothing, so the read below still gives null.
        assertFalse(SharedPrefsUtils.setStringPreference(context, "", "Ann"));
        assertNull(SharedPrefsUtils.getStringPreference(context, ""));
    }
}
