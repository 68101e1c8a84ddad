/*
 * Checks that MiscUtils.getDeviceId turns ANDROID_ID into a UUID string that repeats for the same
 * ID and changes when the ID changes.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

    @Test
    public void deviceIdIsAStableUuidOfTheAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = MiscUtils.getDeviceId(context);
        // UUID.toString gives the 36-character lowercase hyphenated form, so the round trip
        // matches only if the id is already in that form.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, MiscUtils.getDeviceId(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        // The id is not kept across a change of ANDROID_ID.
        assertNotEquals(id, MiscUtils.getDeviceId(context));
    }
}
