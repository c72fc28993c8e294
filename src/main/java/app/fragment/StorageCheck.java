/*
 * Initializing the started constant calls checkStorage, which queries external storage and returns
 * true.
 */
package app.fragment;

import android.os.Environment;

public interface StorageCheck {
    boolean started = checkStorage();

    static boolean checkStorage() {
        Environment.getExternalStorageDirectory();

        return true;

    }
}
