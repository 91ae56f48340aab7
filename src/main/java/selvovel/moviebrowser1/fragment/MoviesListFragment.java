/*
 * Loads page 1 of the latest movies through a Retrofit RestAdapter on MoviesList.ENDPOINT and
 * shows them in a vertical RecyclerView through MoviesRecyclerViewAdapter. onActivityCreated sends
 * the first request, and pull-to-refresh sends another. Any failure hands off to load(), which
 * reposts itself after a second on each further failure. Each success callback returns early when
 * the fragment is no longer added, because building the adapter needs getActivity().
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.adapter.MoviesRecyclerViewAdapter;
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
import android.support.v7.app.AlertDialog;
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

public class MoviesListFragment extends Fragment {

  RecyclerView moviesRecycler;
  SwipeRefreshLayout swipeRefreshLayout;
  private InterstitialAd interstitialAd;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.movies_list_layout_fragment, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    moviesRecycler = (RecyclerView) getView().findViewById(R.id.movieRecycler);
    moviesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.movieListSwiperefresh);
    // The spinner stays on until a success callback in the initial request or in load() turns it
    // off.
    swipeRefreshLayout.setRefreshing(true);

    interstitialAd = new InterstitialAd(getActivity());
    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(interstitialAdRequest);

    // With no connection, the spinner stops and a dialog shows, but the request below is still
    // sent. Its failure path keeps retrying each second until the network returns or the screen
    // is gone.
    if(!isNetworkAvailable()){
      swipeRefreshLayout.setRefreshing(false);
      noConnection();
    }
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Hides the list while refreshing; the 500 ms runnable below shows it again.
        moviesRecycler.setVisibility(View.GONE);
        RestAdapter adapter = new RestAdapter.Builder()
            .setEndpoint(MoviesList.ENDPOINT)
            .build();
        MoviesList api = adapter.create(MoviesList.class);
        api.latestMovies(1 ,new Callback<MoviesApi>() {
              @Override
              public void success(MoviesApi moviesApi, Response response) {
                // Once the fragment is detached, getActivity() would be unusable for the adapter,
                // so the result is dropped.
                if (!isAdded()) return;

                ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                // Each success installs a new adapter with the fresh list instead of updating the
                // old one.
                moviesRecycler.setAdapter(new MoviesRecyclerViewAdapter(moviesArrayList, getActivity()));

              }

              @Override
              public void failure(RetrofitError error) {
                // String.valueOf guards the log call against a null error message.
                Log.d("TAG" , String.valueOf(error.getMessage()));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                  public void run() {
                    load();
                  }
                }, 1000);
              }
            });
        // After 500 ms the spinner stops and the list reappears, whether or not the refresh
        // request has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            swipeRefreshLayout.setRefreshing(false);
            moviesRecycler.setVisibility(View.VISIBLE);
          }
        }, 500);
      }
    });
    // The initial request, which unlike the refresh path also stops the spinner on success.
    RestAdapter adapter = new RestAdapter.Builder()
        .setEndpoint(MoviesList.ENDPOINT)
        .build();
    MoviesList api = adapter.create(MoviesList.class);
    api.latestMovies(1 ,new Callback<MoviesApi>() {
      @Override
      public void success(MoviesApi moviesApi, Response response) {
        if (!isAdded()) return;

        ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
        moviesRecycler.setAdapter(new MoviesRecyclerViewAdapter(moviesArrayList, getActivity()));
        swipeRefreshLayout.setRefreshing(false);

      }

      @Override
      public void failure(RetrofitError error) {
        Log.d("TAG" , String.valueOf(error.getMessage()));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            load();
          }
        }, 1000);
      }
    });
  }

  /**
   * Returns true only when there is an active network and it reports connected; a null active
   * network means none.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  /**
   * This is the retry path. Each failure reposts load() after 1000 ms, with no limit on attempts,
   * until the fragment leaves its activity.
   */
  void load(){
    // Ends the retry chain once the fragment has left its activity, so no more requests are
    // queued.
    if (!isAdded()) return;
    RestAdapter adapter = new RestAdapter.Builder()
        .setEndpoint(MoviesList.ENDPOINT)
        .build();
    MoviesList api = adapter.create(MoviesList.class);
    api.latestMovies(1 ,new Callback<MoviesApi>() {
      @Override
      public void success(MoviesApi moviesApi, Response response) {
        if (!isAdded()) return;

        ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
        moviesRecycler.setAdapter(new MoviesRecyclerViewAdapter(moviesArrayList, getActivity()));
        swipeRefreshLayout.setRefreshing(false);

      }

      @Override
      public void failure(RetrofitError error) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            load();
          }
        }, 1000);
      }
    });
  }

  /**
   * Builds a buttonless AlertDialog; being cancelable by default, it is dismissed with back or by
   * touching outside it.
   */
  void noConnection(){

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("No Internet Connection");
    builder.setMessage("you'r phone has no internet Connection try to connect it to load content");

    AlertDialog dialog = builder.create();

    dialog.show();
  }

}
