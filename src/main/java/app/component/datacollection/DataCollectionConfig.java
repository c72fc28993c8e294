/*
 * Decides once, at construction, whether data collection is on, and keeps the answer in an
 * AtomicBoolean that isEnabled reads. Three sources are tried in order: a boolean in a private
 * SharedPreferences file whose name ends with persistenceKey, then the same key in the app's
 * manifest meta-data, then true. Package lookups use the context returned by
 * deviceProtectedContext, but the preferences file is opened from the context that was passed in.
 */
package app.component.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.component.events.EventMarker;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores the current state of data collection, read from shared preferences or, failing that,
 * from the application's manifest metadata.
 */
public class DataCollectionConfig {
  private final Context appContext;
  private final AtomicBoolean enabled;
  private final SharedPreferences prefs;

  /**
   * @param appContext Android context
   * @param persistenceKey String used as part of the persistence key for SharedPreferences
   * @param publisher event publisher
   */
  public DataCollectionConfig(
      Context appContext, String persistenceKey, EventMarker publisher) {
    this.appContext = deviceProtectedContext(appContext);
    this.prefs =
        appContext.getSharedPreferences(
            "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
    // The flag is read once here, so later changes to preferences or meta-data are not picked up
    // by this instance.
    enabled = new AtomicBoolean(readDefaultEnabled());
  }

  /** Returns whether data collection is enabled. */
  public boolean isEnabled() {
    return enabled.get();
  }

  private boolean readDefaultEnabled() {
    boolean defaultEnabled = true;
    // A stored preference overrides manifest meta-data. The fallback of true in getBoolean never
    // applies, because contains was checked first.
    if (prefs.contains("firebase_data_collection_default_enabled")) {
      return prefs.getBoolean("firebase_data_collection_default_enabled", true);
    }

    try {
      PackageManager pm = appContext.getPackageManager();
      if (pm != null) {
        // Without GET_META_DATA, ai.metaData is left unfilled and the manifest key would never be
        // found.
        ApplicationInfo ai =
            pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        if (ai != null && ai.metaData != null) {
          if (ai.metaData.containsKey("firebase_data_collection_default_enabled")) {
            return ai.metaData.getBoolean("firebase_data_collection_default_enabled");
          }
        }
      }
    } catch (PackageManager.NameNotFoundException ex) {
      // Ignore and fall back to the default.
    }

    // Reached when there is no preference, no package manager, no meta-data key, or the package
    // name lookup fails.
    return defaultEnabled;
  }

  private static Context deviceProtectedContext(Context appContext) {
    // From API level N upward, when the context is not device-protected storage, a device-protected
    // storage context replaces the one given; otherwise the given context is kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(appContext)) {
      return ContextCompat.createDeviceProtectedStorageContext(appContext);
    }
    return appContext;
  }

}
