/*
 * Checks the DTH provider picker. Providers come from a stored list, and picking one saves its
 * slug and starts a download. The status text then follows the download broadcasts until a success
 * broadcast closes the screen. A second test checks that DthLogoAdapter keeps each view holder
 * with its provider when the list is reordered.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.DthLogoAdapter;
import app.prefs.PrefsHelper;

import com.android.service.IntentFileDownload;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DTHActivityTest {

    @Test
    public void pickedProviderIsStoredAndDownloadedAndTheScreenFollowsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // The picker reads its providers from the file stored under dth-operator, here two names.
        new FileStore(app).write("dth-operator", "[\"Abc Tv\",\"Cedar Sky\"]");
        DTHActivity activity = Robolectric.buildActivity(DTHActivity.class).setup().get();
        // Idling lets the list load and the grid lay out before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.dthGrid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Clicks the icon in the second cell, Cedar Sky.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The name is saved in lowercase with the space replaced by a dash, so 'Cedar Sky' becomes
        // 'cedar-sky'.
        assertEquals("cedar-sky", PrefsHelper.getString(app, "myDTH", ""));
        // The same slug goes to the download service as its file-name extra.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(IntentFileDownload.class.getName(), download.getComponent().getClassName());
        assertEquals("cedar-sky", download.getStringExtra("file-name"));
        TextView status = activity.findViewById(R.id.dthStatus);
        assertEquals(activity.getString(R.string.dth_downloading), status.getText().toString());

        // A network error broadcast switches the status to the error text but keeps the screen
        // open.
        app.sendBroadcast(new Intent("error.network.file.download"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dth_error), status.getText().toString());
        assertFalse(activity.isFinishing());

        // The single-file success broadcast finishes the activity.
        app.sendBroadcast(new Intent("dth.single.file.download"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReorderedProviderListKeepsEachProvidersCell() {
        DTHActivity activity = Robolectric.buildActivity(DTHActivity.class).setup().get();
        List<String> providers = new ArrayList<>(Arrays.asList("Abc Tv", "Cedar Sky"));
        RecyclerView grid = activity.findViewById(R.id.dthGrid);
        // A fresh adapter over a list the test can reverse in place.
        grid.setAdapter(new DthLogoAdapter(activity, providers));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder abc = grid.findViewHolderForAdapterPosition(0);

        Collections.reverse(providers);
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // After the list is reversed and notifyDataSetChanged runs, the holder that showed Abc Tv
        // is found at position 1. RecyclerView only keeps a holder with its item across a full
        // data change when the adapter uses stable ids.
        assertSame(abc, grid.findViewHolderForAdapterPosition(1));
    }
}
