/*
 * Drives the app from its normal start to the top-movies list. The test waits for the
 * TopMoviesFragment card among the home fragments and clicks it. It then expects a
 * MovieTopActivity whose list holds three rows, with the first two titles in rating order.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.tvguide.cards.TopMoviesFragment;

import contentserver.ContentServer;
import contentserver.StartSteps;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieTopActivityTest {

    @Test
    public void topMoviesCardOpensTheCurrentEnglishShowsByRating() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // StartSteps.home runs the start against the local content server and returns the home
            // activity it reaches.
            TamilActivity home = (TamilActivity) StartSteps.home(server);
            // The top-movies card among the home cards above the news.
            View[] card = new View[1];
            // The card fragment appears only after the home content loads, so the lambda rescans
            // the fragment list on each check. card is a one-element array because a lambda can
            // only capture effectively final locals, and the array serves as a mutable holder.
            assertTrue(StartSteps.idleUntil(10000, () -> {
                for (Fragment f : home.getSupportFragmentManager().getFragments())
                    if (f instanceof TopMoviesFragment && f.getView() != null) card[0] = f.getView().findViewById(R.id.vhc);
                return card[0] != null;
            }));
            card[0].performClick();

            // StartSteps.next returns the activity started by the card click, as built by the
            // StartSteps helper.
            Activity top = StartSteps.next();
            assertTrue(top instanceof MovieTopActivity);
            RecyclerView list = top.findViewById(R.id.recycler_view);
            // Waiting for row 1 makes sure both rows whose titles are read below are bound;
            // reading before then would give a null view holder.
            assertTrue(StartSteps.idleUntil(5000, () -> list.findViewHolderForAdapterPosition(1) != null));
            // The English schedule less its ended show (rated 9.1), highest rating first (the file
            // lists 6.9, 7.8, 8.3); two rows fit on the screen.
            assertEquals(3, list.getAdapter().getItemCount());
            // Index 0 must hold the highest-rated of the three remaining shows and index 1 the
            // next one.
            String[] titles = {"Winter Lantern (2019)", "Glass Orchard (2016)"};
            for (int i = 0; i < titles.length; i++)
                assertEquals(titles[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
    }
}
