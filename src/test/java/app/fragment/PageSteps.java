package app.fragment;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pasolabs.tamilnews.R;

import java.util.ArrayList;
import java.util.List;

/** Steps that the list fragments' tests share. */
final class PageSteps {
    private PageSteps() {
    }

    /** Shows page in the home screen's tab container, as the bottom bar shows its tabs. */
    static <T extends Fragment> T show(Activity home, T page) {
        ((AppCompatActivity) home).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_home, page).commitNow();
        return page;
    }

    /** The rows of the page's list; 0 before it has an adapter. */
    static int rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** What the adapter is told from now on, one entry a row: "changed 3", "inserted 4", "removed 5". */
    static List<String> notices(RecyclerView.Adapter<?> adapter) {
        List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int from, int count) {
                for (int i = 0; i < count; i++) seen.add("changed " + (from + i));
            }

            @Override
            public void onItemRangeInserted(int from, int count) {
                for (int i = 0; i < count; i++) seen.add("inserted " + (from + i));
            }

            @Override
            public void onItemRangeRemoved(int from, int count) {
                for (int i = 0; i < count; i++) seen.add("removed " + (from + i));
            }
        });
        return seen;
    }
}
