/*
 * Tests DVUPreferences, which keeps plain strings and ints in the default shared preferences, by
 * key or by string resource id, and secure strings in a second file named after the class. Values
 * must outlive the instance that wrote them, and putting null must remove a key. The constructor
 * stores a version number and wipes both files when the stored number differs.
 */
package com.talsarix.mobileapps.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsarix.mobileapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Job 16: the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DVUPreferencesTest {
    /**
     * The default-preferences key holding the version, read and changed directly by
     * aChangedVersionWipesBothFiles.
     */
    private static final String VERSION = "PREFERENCE_VERSION_NAME";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the secure file raw, without DVUPreferences, to see what is actually stored.
     */
    private Map<String, ?> secureFile() {
        return ctx.getSharedPreferences(DVUPreferences.class.getName(), Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void plainValuesRoundTripAndSurviveANewInstance() {
        DVUPreferences p = new DVUPreferences(ctx);
        p.putString("k", "v");
        p.putInt("n", 7);
        p.putString(R.string.PREFS_FCM_TOKEN, "t");
        p.putInt(R.string.PREFS_USER_TOPICS, 3);

        DVUPreferences q = new DVUPreferences(ctx);
        assertEquals("v", q.getString("k", null));
        assertEquals(7, q.getInt("n", 0));
        // The value put through R.string.PREFS_FCM_TOKEN is read back under the plain key
        // "PREFS_FCM_TOKEN", so the id maps to that key.
        assertEquals("t", q.getString("PREFS_FCM_TOKEN", null));
        assertEquals(3, q.getInt(R.string.PREFS_USER_TOPICS, 0));
        assertEquals("d", q.getString("none", "d"));
        assertEquals(5, q.getInt("none", 5));
        q.putString("k", null);
        assertEquals("d", q.getString("k", "d"));
    }

    @Test
    public void secureStringsAreStoredEncryptedAndNullRemovesThem() {
        DVUPreferences p = new DVUPreferences(ctx);
        p.putSecureString("pin", "1234");
        Map<String, ?> raw = secureFile();
        // One secure put leaves two entries, and neither "pin" nor "1234" appears in clear; after
        // the pin is removed one entry remains, so the other does not belong to the pin.
        assertEquals(2, raw.size());
        assertFalse(raw.containsKey("pin"));
        assertFalse(raw.containsValue("1234"));

        DVUPreferences q = new DVUPreferences(ctx);
        assertEquals("1234", q.getSecureString("pin", null));
        assertEquals("d", q.getSecureString("none", "d"));
        q.putSecureString("pin", null);
        assertEquals("d", q.getSecureString("pin", "d"));
        assertEquals(1, secureFile().size());
    }

    @Test
    public void aChangedVersionWipesBothFiles() {
        DVUPreferences p = new DVUPreferences(ctx);
        p.putString("k", "v");
        p.putSecureString("pin", "1234");
        SharedPreferences plain = PreferenceManager.getDefaultSharedPreferences(ctx);
        int version = plain.getInt(VERSION, 0);
        // The constructor has already stored a non-zero version.
        assertNotEquals(0, version);
        // commit writes at once, so the next constructor sees the changed number.
        plain.edit().putInt(VERSION, version + 1).commit();

        DVUPreferences q = new DVUPreferences(ctx);
        assertNull(q.getString("k", null));
        assertNull(q.getSecureString("pin", null));
        // Both files are cleared, leaving the secure file with only its one extra entry, and the
        // constructor writes its own version back.
        assertEquals(1, secureFile().size());
        assertEquals(version, plain.getInt(VERSION, 0));
    }
}
