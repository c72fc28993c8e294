/*
 * The app's debug log: every message goes to android.util.Log.d under one tag.
 */
package com.android.binary.view;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("app", message);
    }
}
