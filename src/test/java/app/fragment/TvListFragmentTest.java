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

import com.app.TamilActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvListFragmentTest {

    @Test
    public void tvTabListsTheCurrentShowsWithTheChannelNumbersOfTheChosenOperator() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The first tab, "TV Movies", lists the Tamil schedule: the premiere first.
            View row = openFirstRow(startWithOperator(server));
            assertEquals("Mango Road (2020)", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("Aruvi HD", ((TextView) row.findViewById(R.id.chName)).getText().toString());
            // Aruvi HD is channel 518 in the Skyway line-up (stubs/data/dth-lineup/skyway).
            assertEquals("518", ((TextView) row.findViewById(R.id.chNum)).getText().toString());
            // Six shows in the schedule, two of them ended.
            assertEquals(4, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
        }
    }

    // The app's start with an operator chosen: it downloads that operator's line-up and the IR
    // codes, then opens the home screen.
    public static TamilActivity startWithOperator(ContentServer server) throws Exception {
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "myDTH", "skyway");
        return (TamilActivity) StartSteps.home(server);
    }

    // The TV tab opened from the bottom bar; the first row of its "TV Movies" page, once shown.
    public static View openFirstRow(Activity home) throws InterruptedException {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_tv);
        assertTrue(StartSteps.idleUntil(10000, () -> list(home) != null && list(home).findViewHolderForAdapterPosition(0) != null));
        return list(home).findViewHolderForAdapterPosition(0).itemView;
    }

    private static RecyclerView list(Activity home) {
        Fragment tab = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_home);
        if (!(tab instanceof TvTabFragment)) return null;
        for (Fragment page : tab.getChildFragmentManager().getFragments())
            if (page.getView() != null && "TV Movies".equals(page.getArguments().getString("param")))
                return page.getView().findViewById(R.id.recycler_view);
        return null;
    }
}
