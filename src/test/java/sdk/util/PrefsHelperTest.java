/*
 * Checks that PrefsHelper.get returns a value of the same type as its default argument: a boolean,
 * int or String stored under a key is read back as that type, and a missing key gives back the
 * default itself.
 */
package sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefsHelperTest {

    @Test
    public void defaultValueTypePicksTheStoredType() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new helper for this context.
        PrefsHelper.instance = null;
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.put("privacy_is_agree", true);
        prefs.put("dorratia_age", 18);
        prefs.put("dorratia_token", "t1");
        assertEquals(true, prefs.get("privacy_is_agree", false));
        assertEquals(18, prefs.get("dorratia_age", 0));
        assertEquals("t1", prefs.get("dorratia_token", ""));
        assertEquals(7L, prefs.get("dorratia_missing", 7L));
        // A null default is also returned unchanged for a missing key.
        assertNull(prefs.get("dorratia_missing", null));
    }
}
