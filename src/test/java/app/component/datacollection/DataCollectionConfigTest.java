/*
 * Checks how DataCollectionConfig decides its enabled flag for a named app. With nothing set the
 * flag is on, a manifest meta-data value overrides that, and a value in the preferences file named
 * after the app overrides the manifest.
 */
package app.component.datacollection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigTest {
    private static final String KEY = "firebase_data_collection_default_enabled";
    private final Context context = RuntimeEnvironment.getApplication();

    private void setManifestFlag(boolean value) {
        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, value);
        // Replaces the test application's meta-data bundle through Robolectric's shadow package
        // manager, so configs made after this read the new flag.
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void flagComesFromPreferenceThenManifestThenDefault() {
        assertTrue(new DataCollectionConfig(context, "app", null).isEnabled());

        setManifestFlag(false);
        assertFalse(new DataCollectionConfig(context, "app", null).isEnabled());

        context.getSharedPreferences("com.google.firebase.common.prefs:app", 0)
                .edit().putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionConfig(context, "app", null).isEnabled());
        // The preference went only into the file for "app", so "other" falls back to the
        // manifest's false.
        assertFalse(new DataCollectionConfig(context, "other", null).isEnabled());
    }
}
