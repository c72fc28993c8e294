/*
 * One-time setup that SplashActivity runs at launch (SetupHelper.init(applicationContext), any
 * error ignored). The code shows no more of its job: init is its only member and SplashActivity
 * its only caller, which uses no result, and every preference the splash screen reads has a
 * writer elsewhere. The libraries the app uses are started in other places
 * (AppController: Volley, analytics, night mode; TamilActivity: Firebase, ads), so init does
 * nothing.
 */
package app.ext.core.base.setup;

import android.content.Context;

public class SetupHelper {

    public static void init(Context context) {
    }
}
