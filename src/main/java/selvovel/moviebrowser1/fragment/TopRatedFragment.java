/*
 * Shows top-rated movies in a RecyclerView inside a swipe-to-refresh layout, and loads an
 * interstitial ad when the fragment's activity is created. onActivityCreated finds the views,
 * turns the spinner on, registers a pull-to-refresh handler and sends the first request for page
 * 1. Each success installs a new TopRatedAdapter over the returned list. Failures of the first
 * load, of a refresh and of load() itself all hand off to load(), which retries every second. The
 * success callbacks and load() check isAdded() first, because answers can arrive after the
 * fragment has left its activity.
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.adapter.TopRatedAdapter;
import selvovel.moviebrowser1.api.MoviesList;
import selvovel.moviebrowser1.models.Movies;
import selvovel.moviebrowser1.models.MoviesApi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopRatedFragment extends Fragment {

    private InterstitialAd interstitialAd;

    /**
     * Both views are assigned in onActivityCreated and then read by the asynchronous callbacks, so
     * they must be set before any request starts.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView topRatedRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the views are looked up
        // later, once getView() returns this inflated layout.
        return inflater.inflate(R.layout.fragment_top_rated, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        topRatedRecyclerView = (RecyclerView) getView().findViewById(R.id.topRatedRecycler);
        topRatedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.topRatedSwiperefresh);
        // The spinner stays on until a success callback or the refresh runnable clears it.
        swipeRefreshLayout.setRefreshing(true);

        // The ad is built with the activity as context and requested once each time this method
        // runs.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);


        // Without a connected network only the spinner is turned off; the request below is still
        // sent, and its failure starts the retry chain through load().
        if (!isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is hidden while the refresh runs; the runnable below shows it again
                // after 500 ms, whether or not the request has answered yet.
                topRatedRecyclerView.setVisibility(View.GONE);

                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                MoviesList api = restAdapter.create(MoviesList.class);

                // On success this replaces the adapter but leaves the spinner to the 500 ms
                // runnable.
                api.topRatedMovies(1, new Callback<MoviesApi>() {
                    @Override
                    public void success(MoviesApi moviesApi, Response response) {
                        // A detached fragment has no activity, so getActivity() would give the
                        // adapter no context.
                        if (!isAdded()) return;
                        ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                        topRatedRecyclerView.setAdapter(new TopRatedAdapter(moviesArrayList, getActivity()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // String.valueOf turns a null message into the text "null", so Log.d
                        // always receives a string.
                        Log.d("lllggg", String.valueOf(error.getMessage()));
                        // retry after a short delay
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                load();
                            }
                        }, 1000);
                    }
                });

                // show the list again and stop the refresh indicator shortly after
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topRatedRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // The first load; unlike the refresh path, its success also stops the spinner turned on
        // above.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
        MoviesList api = restAdapter.create(MoviesList.class);

        // On failure this first load hands off to load(), which keeps retrying while the fragment
        // is added.
        api.topRatedMovies(1, new Callback<MoviesApi>() {
            @Override
            public void success(MoviesApi moviesApi, Response response) {
                if (!isAdded()) return;
                ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                topRatedRecyclerView.setAdapter(new TopRatedAdapter(moviesArrayList, getActivity()));
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("lllggg", String.valueOf(error.getMessage()));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Called once, at start-up, only to decide whether to keep the spinner on; it never blocks a
     * request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no default network, so the null check
        // must come first.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * This repeats the same request. Each failure schedules another attempt 1000 ms later, with no
     * limit, until one succeeds or the fragment leaves its activity.
     */
    void load() {
        // Every failure re-enters here, so this check is what ends the retry chain once the
        // fragment is detached.
        if (!isAdded()) return;

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
        MoviesList api = restAdapter.create(MoviesList.class);

        api.topRatedMovies(1, new Callback<MoviesApi>() {
            @Override
            public void success(MoviesApi moviesApi, Response response) {
                if (!isAdded()) return;
                ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                topRatedRecyclerView.setAdapter(new TopRatedAdapter(moviesArrayList, getActivity()));
                // Clears a spinner left on when the first load failed and a retry is what finally
                // succeeds.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("lllggg", String.valueOf(error.getMessage()));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each attempt builds a new RestAdapter and callback; nothing carries over
                        // between attempts.
                        load();
                    }
                }, 1000);
            }
        });

    }

}
