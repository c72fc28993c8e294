/*
 * Runs the app's settings screen: the tappable rows share one click handler that opens a choice
 * dialog, starts another activity or sends an outgoing intent. Chosen values are written through
 * PrefsHelper, and refreshSettingSummaries reads them back on every resume so each row label
 * matches what is stored. The dark-theme flag lives in the "TaPlus" shared preferences; onCreate
 * applies it before the view is built, and the switch rewrites it and restarts the task so the new
 * mode takes effect. The ad view, when present, is called from onPause, onResume and onDestroy.
 */
package com.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import app.fragment.StorageCheck;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;

import google.analytics.Interstitial_Ad;

public class UserSettingActivity extends AppCompatActivity implements StorageCheck, View.OnClickListener {

    /**
     * Every id here must exist in the user_settings layout, because onCreate calls
     * setOnClickListener on each lookup without a null check.
     */
    int[] settingViewIds = {
            R.id.vFontSize,
            R.id.vImageLoading,
            R.id.vCategory,
            R.id.vDTH,
            R.id.vRateUs,
            R.id.vFeedback,
            R.id.vShare
    };

    private Context appContext;
    /**
     * Set in onCreate; the theme switch listener reads it to get this activity's component for the
     * restart intent.
     */
    public static UserSettingActivity instance;
    private AdView adView;

    /**
     * Sends a plain-text recommendation through the system chooser. The second EXTRA_SUBJECT put
     * replaces the first, so the receiving app sees the fixed phrase as the subject.
     */
    void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_subject));
        String appUrl = "https://play.google.com/store/apps/details?id="
                + getString(R.string.my_package);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Application for you!");
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Recommended to Download, "
                        + getResources().getString(R.string.app_name)
                        + "\n" + getString(R.string.play_store_link));
        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * With ask true the mailto URI carries the fixed feedback address; with false the recipient is
     * empty and the user fills it in. The only caller here passes true.
     */
    void sendFeedback(boolean ask) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", (ask) ? "feedback@app.example" : "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Send Email..."));
    }

    /**
     * Maps a stored three-letter category code to its string resource id for the summary in
     * refreshSettingSummaries. Codes are matched exactly, so any other value, upper-case ones
     * included, yields 0, and a null code throws NullPointerException from the string switch.
     */
    public int getCategoryResId(String catCode) {
        int catId;
        switch (catCode) {
            default:
                catId = 0;
                break;
            case "tam":
                catId = R.string.tam;
                break;
            case "ind":
                catId = R.string.ind;
                break;
            case "wor":
                catId = R.string.wor;
                break;
            case "bus":
                catId = R.string.bus;
                break;
            case "spo":
                catId = R.string.spo;
                break;
            case "ent":
                catId = R.string.ent;
                break;
            case "tec":
                catId = R.string.tec;
                break;
        }
        return catId;
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as the toolbar Up button, so both follow navigateUp's
        // task-root rule.
        navigateUp();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Rows are matched by view id; the category row is registered for clicks but has no branch
        // that acts.
        if (vId == R.id.vFontSize) {
            showFontSizeDialog();
        } else if (vId == R.id.vDTH) {
            startActivity(new Intent(this, DTHActivity.class));
        } else if (vId == R.id.vImageLoading) {
            showImageSettingsDialog();
        } else if (vId == R.id.vShare) {
            shareApp();
        } else if (vId == R.id.vCategory) {
            // the category row has no action here
        } else if (vId == R.id.vRateUs) {
            String appPackageName = getApplicationContext().getPackageName();
            // Tries the market: scheme first; if no installed app handles it, the catch opens the
            // same store page over http instead. NO_HISTORY keeps the store screen out of this
            // task's back stack.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (vId == R.id.vFeedback) {
            sendFeedback(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref = getSharedPreferences("TaPlus", MODE_PRIVATE);
        boolean theme = pref.getBoolean("THEME", false);
        // Night mode must be set before super.onCreate so the activity is built with the chosen
        // theme; a missing key reads as false, which means light.
        AppCompatDelegate.setDefaultNightMode(theme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // instance and appContext are assigned here, before any listener below can fire and read
        // them.
        instance = this;
        appContext = getApplicationContext();
        adView = findViewById(R.id.adView);

        for (int i = 0; i < settingViewIds.length; i++)
            findViewById(settingViewIds[i]).setOnClickListener(this);

        TextView vDeveloper = findViewById(R.id.vDeveloper);
        vDeveloper.setText("" + getResources().getString(R.string.device_value));
        // A long press on the device-value label opens Interstitial_Ad, started from the
        // application context.
        vDeveloper.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(appContext, Interstitial_Ad.class));
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows only the Up button.
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the Up button is handled here; every other item goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        navigateUp();
        return true;
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        // Runs on every resume, so labels match stored values after returning from DTHActivity or
        // after any other change made elsewhere.
        refreshSettingSummaries();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void navigateUp() {
        // As the task root, rebuild the parent stack instead of just finishing.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (isTaskRoot()) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(upIntent);
            stackBuilder.startActivities();
        } else {
            finish();
        }
    }

    void showFontSizeDialog() {
        final String[] fontSizes = getResources().getStringArray(R.array.font_size);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialogBuilder.setTitle("Font Size");
        // The stored value and the list position differ: missing or 0 becomes position 1 and -1
        // becomes 0, while 2 and 3 pass through unchanged.
        int fontInx = PrefsHelper.getInt(appContext, "font-inx", 0);
        fontInx = (fontInx < 1) ? (fontInx + 1) : fontInx;
        alertDialogBuilder.setSingleChoiceItems(R.array.font_size, fontInx,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog ad = (AlertDialog) dialog;
                        int selInx = ad.getListView().getCheckedItemPosition();

                        // Turns the list position back into the stored value, e.g. position 0
                        // stores -1, which refreshSettingSummaries reads back as 0. Positions
                        // outside 0..3 would throw ArrayIndexOutOfBoundsException here.
                        PrefsHelper.putInt(appContext, "font-inx", new int[]{ -1, 0, 2, 3 }[selInx]);
                        ((TextView) findViewById(R.id.vFontSize)).setText(fontSizes[selInx]);
                        dialog.dismiss();
                    }
                }
        );
        alertDialogBuilder.show();
    }

    void showImageSettingsDialog() {
        final String[] imagesSettings = getResources().getStringArray(R.array.image_settings);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialogBuilder.setTitle("Image Settings");
        // Unlike font size, the stored image setting is the list position itself, both when it is
        // read here as the checked row and when it is written back.
        alertDialogBuilder.setSingleChoiceItems(R.array.image_settings,
                PrefsHelper.getInt(appContext, "image-setting", 0),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog ad = (AlertDialog) dialog;
                        int selInx = ad.getListView().getCheckedItemPosition();
                        PrefsHelper.putInt(appContext, "image-setting", selInx);
                        ((TextView) findViewById(R.id.vImageLoading)).setText(imagesSettings[selInx]);
                        dialog.dismiss();
                    }
                }
        );
        alertDialogBuilder.show();
    }

    void refreshSettingSummaries() {
        final String[] fontSizes = getResources().getStringArray(R.array.font_size);
        int fontInx = PrefsHelper.getInt(appContext, "font-inx", 0);
        // Same mapping as in showFontSizeDialog, so the label matches the row that dialog marks as
        // checked.
        fontInx = (fontInx < 1) ? (fontInx + 1) : fontInx;
        ((TextView) findViewById(R.id.vFontSize)).setText(fontSizes[fontInx]);

        final String[] imagesSettings = getResources().getStringArray(R.array.image_settings);
        // The stored index is used directly and must lie within the image_settings array.
        int imageProf = PrefsHelper.getInt(appContext, "image-setting", 0);
        ((TextView) findViewById(R.id.vImageLoading)).setText(imagesSettings[imageProf]);

        final String type = getResources().getString(R.string.category);
        // The comma-separated code list, defaulting to R.string.category, becomes a readable line:
        // "tam,spo" gives the tam and spo names joined by ", ".
        String[] codes = ApiConfig.splitTokens(PrefsHelper.getString(appContext, "ta-news", type), ",");
        String cats = "";
        for (int i = 0; i < codes.length; i++) {
            cats = cats + ((i > 0) ? ", " : "") +
                    appContext.getResources().getString(getCategoryResId(codes[i]));
        }
        ((TextView) findViewById(R.id.vCategory)).setText(cats);

        final String myDTH = PrefsHelper.getString(appContext, "myDTH", "");
        // Only a non-empty value replaces the layout's text; "abc-hd" would show as "ABC HD".
        if (myDTH.length() > 0)
            ((TextView) findViewById(R.id.vDTH)).setText(myDTH.toUpperCase().replaceAll("-", " "));

        // dark theme switch
        SharedPreferences pref = getSharedPreferences("TaPlus", MODE_PRIVATE);
        boolean theme = pref.getBoolean("THEME", false);
        SwitchCompat themeSwitch = findViewById(R.id.vNotification);
        // setChecked runs before this call's listener is attached, and the value matches the
        // stored flag, so restoring the switch on resume does not restart the screen.
        themeSwitch.setChecked(theme);
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences pref = getSharedPreferences("TaPlus", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("THEME", isChecked);
                // commit writes synchronously, so the restarted activity's onCreate already reads
                // the new flag.
                editor.commit();
                // Clears the task and relaunches this settings screen, whose onCreate then applies
                // the new night mode.
                startActivity(Intent.makeRestartActivityTask(instance.getComponentName()));
            }
        });
    }
}
