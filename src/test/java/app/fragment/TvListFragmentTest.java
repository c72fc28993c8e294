package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsHelper;
import contentserver.ContentServer;
import contentserver.StartSteps;

import com.app.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvListFragmentTest {

    @Test
    public void tvTabListsTheCurrentShowsWithTheChannelNumbersOfTheChosenOperator() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // Picked earlier on the operator screen: the start downloads this operator's line-up.
            PrefsHelper.putString(RuntimeEnvironment.getApplication(), "myDTH", "skyway");
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StartSteps.runStartedServices();
            assertTrue(StartSteps.idleUntil(5000, () -> splash.isFinishing() && server.quietFor() > 300));
            Activity home = StartSteps.next();
            ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_tv);

            // The first tab, "TV Movies", lists the Tamil schedule: the premiere first.
            assertTrue(StartSteps.idleUntil(10000, () -> list(home, "TV Movies") != null
                    && list(home, "TV Movies").findViewHolderForAdapterPosition(0) != null));
            RecyclerView list = list(home, "TV Movies");
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Mango Road (2020)", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("Aruvi HD", ((TextView) row.findViewById(R.id.chName)).getText().toString());
            // Aruvi HD is channel 518 in the Skyway line-up (stubs/data/dth-lineup/skyway).
            assertEquals("518", ((TextView) row.findViewById(R.id.chNum)).getText().toString());
            // Six shows in the schedule, two of them ended.
            assertEquals(4, list.getAdapter().getItemCount());
        }
    }

    // The list of the TV tab's page with that title, once it is shown.
    static RecyclerView list(Activity home, String title) {
        Fragment tab = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_home);
        if (!(tab instanceof TvTabFragment)) return null;
        for (Fragment page : tab.getChildFragmentManager().getFragments())
            if (page.getView() != null && title.equals(page.getArguments().getString("param")))
                return page.getView().findViewById(R.id.recycler_view);
        return null;
    }
}
