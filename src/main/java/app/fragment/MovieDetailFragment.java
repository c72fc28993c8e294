/*
 * Fragment that shows layout_movie_det_view; every lifecycle override calls through to the
 * superclass, and c also calls t() and discards its result.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pasolabs.tamilnews.R;

public class MovieDetailFragment extends Fragment {


    public static MovieDetailFragment newInstance(String json) {
        MovieDetailFragment fragment = new MovieDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself; passing true would attach it twice.
        return inflater.inflate(R.layout.layout_movie_det_view, container, false);
    }


    @Override
    public void a0() {
        super.a0();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        t();

    }

    @Override
    public void e0() {
        super.e0();
    }

    @Override
    public void f0() {
        super.f0();
    }

    @Override
    public void g0() {
        super.g0();
    }

    @Override
    public void h0() {
        super.h0();
    }
}
