/*
 * Shows a search box and four spinners for quality, genre, minimum rating and sort order, and
 * sends them together as one advanced search. Each spinner's listener stores its choice in a
 * field. The fields start from defaults set before any pick, and both the Apply button and a query
 * submit read them along with the box's text. On success the returned movies and the query go to
 * SearchResultActivity. The views are looked up in onActivityCreated because getView is only
 * non-null once onCreateView has returned the layout.
 */
package selvovel.moviebrowser1.fragment;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.activity.SearchResultActivity;
import selvovel.moviebrowser1.api.MoviesList;
import selvovel.moviebrowser1.models.Movies;
import selvovel.moviebrowser1.models.MoviesApi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdvanceSearch extends Fragment {
    Toolbar mToolbar;
    SearchView advancedSearchView;
    MaterialSpinner genreSpinner, ratingSpinner, qualitySpinner, orderBySpinner;
    /**
     * The current filter values, sent with every search; each keeps its default from
     * onActivityCreated until the user picks an item.
     */
    String genre, rating, quality, orderBy;
    Button apply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is returned unattached; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_advance_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apply = (Button) getView().findViewById(R.id.apply);

        mToolbar = (Toolbar) getView().findViewById(R.id.appBar);
        advancedSearchView = (SearchView) getView().findViewById(R.id.advancedSearchView);
        qualitySpinner = (MaterialSpinner) getView().findViewById(R.id.qualitySpinner);
        genreSpinner = (MaterialSpinner) getView().findViewById(R.id.genreSpiner);
        ratingSpinner = (MaterialSpinner) getView().findViewById(R.id.ratingSpiner);
        orderBySpinner = (MaterialSpinner) getView().findViewById(R.id.orderBySpiner);

        mToolbar.setTitle("Advanced Search");
        mToolbar.setTitleTextColor(Color.WHITE);

        // The defaults equal the first item of each spinner list below, so a search with no picks
        // sends all, all, all and Latest.
        quality = "all";
        genre = "all";
        rating = "all";
        orderBy = "Latest";
        qualitySpinner.setItems("all" , "720p", "1080p", "3D");
        qualitySpinner.setText(R.string.quality);
        genreSpinner.setItems("all" , "Action" , "Adventure" ,"Animation" ,"Biography" ,
                "Comedy" ,"Crime" ,"Documentary" ,"Drama" ,"Family" ,"Fantasy" ,
                "Film-noir" ,"Game-show" ,"History" ,"Horror" ,"Music" ,"Musical",
                "Mystery" ,"News" ,"Reality-tv" ,"Romance" ,"Sci-fi" ,"Sport" ,
                "Talk-show" ,"Thriller" ,"War" ,"Western");
        genreSpinner.setText(R.string.genre);
        ratingSpinner.setItems("all" , "9+" , "8+","7+","6+","5+",
                "4+","3+" ,"2+","1+");
        ratingSpinner.setText(R.string.rating);
        orderBySpinner.setItems("Latest" , "Seeds" , "Peers","Year","Rating","Likes",
                "Alphabetical","Downloads");
        orderBySpinner.setText(R.string.order_by);



        qualitySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The shown text is sent unchanged as the quality value, for example "1080p".
                quality=item.toString();
            }
        });
        genreSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The genre is sent as shown, for example "Sci-fi".
                genre = item.toString();
            }
        });
        ratingSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Drops the plus: "9+" is sent as "9", and "all" stays "all".
                rating=item.toString().replace("+", "");
            }
        });
        orderBySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Sort names are lowercased before sending, so "Alphabetical" goes out as
                // "alphabetical".
                orderBy=item.toString().toLowerCase();
            }
        });




        // Apply searches with the box's current text even when it was never submitted, together
        // with the current filters.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(MoviesList.ENDPOINT)
                        .build();
                MoviesList api = restAdapter.create(MoviesList.class);
                // A new RestAdapter and service are built for each click.
                api.advancedSearch(advancedSearchView.getQuery().toString(), genre, orderBy, rating, quality,new Callback<MoviesApi>() {
                    @Override
                     public void success(MoviesApi moviesApi, Response response) {
                        // Nothing opens once the user has left this screen.
                        if (!isAdded()) return;
                        ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                        // The query extra is read from the box again when the response arrives, so
                        // it reflects any edits made while waiting.
                        Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                        intent.putExtra("search" , arrayList);
                        intent.putExtra("searchQuery" , advancedSearchView.getQuery().toString());
                        // startActivity on a fragment needs it attached to an activity, which the
                        // isAdded check above ensures.
                        startActivity(intent);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed search only logs; the screen stays as it is and the user can
                        // try again.
                        Log.d("AdvancedSearch" , String.valueOf(error.getMessage()));
                    }
                });
            }
        });
        advancedSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(MoviesList.ENDPOINT)
                        .build();
                MoviesList api = restAdapter.create(MoviesList.class);
                api.advancedSearch(query, genre, orderBy, rating, quality,new Callback<MoviesApi>() {
                    @Override
                    public void success(MoviesApi moviesApi, Response response) {
                        if (!isAdded()) return;
                        ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                        Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                        intent.putExtra("search" , arrayList);
                        intent.putExtra("searchQuery" , advancedSearchView.getQuery().toString());
                        startActivity(intent);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("AdvancedSearch" , String.valueOf(error.getMessage()));
                    }
                });
                // Returning true tells SearchView the submit was handled, so it takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling; nothing is
                // searched while typing.
                return false;
            }
        });

    }
}
