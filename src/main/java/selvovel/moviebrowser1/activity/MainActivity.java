/*
 * Sets up the launcher screen: a toolbar with a drawer toggle, a two-page view pager tied to the
 * tab strip, and a search box in the options menu. A submitted query is sent through Retrofit as a
 * page-1 search. On success, the returned list and the query go into an Intent for
 * SearchResultActivity; on failure, only a debug log line is written. The drawer layout is kept in
 * a field so that close(), the DrawerCloser callback, can shut the start-side drawer later, which
 * needs onCreate to have run first.
 */
package selvovel.moviebrowser1.activity;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.api.MoviesList;
import selvovel.moviebrowser1.fragment.MoviesListFragment;
import selvovel.moviebrowser1.fragment.TopRatedFragment;
import selvovel.moviebrowser1.models.Movies;
import selvovel.moviebrowser1.models.MoviesApi;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: a drawer, and two tabs with the latest and the top rated movies. The search item
 * opens the first page of matches in SearchResultActivity.
 */
public class MainActivity extends AppCompatActivity implements DrawerCloser {
    /**
     * Set in onCreate and read by close(); it is null until onCreate runs.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Added as the drawer's listener, the toggle animates the toolbar icon as the drawer
        // slides; syncState matches the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the latest list and every other position is the top rated list;
                // getCount is 2, so only positions 0 and 1 are asked for. FragmentPagerAdapter
                // calls getItem only when it has no fragment for that position yet.
                return position == 0 ? new MoviesListFragment() : new TopRatedFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles must follow the same positions as getItem, since setupWithViewPager
                // reads them to label the tabs.
                return position == 0 ? "Latest" : "Top Rated";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // A new adapter and API proxy are built on each submit. The search call is
                // asynchronous, so the callbacks run later, and returning true at once tells the
                // SearchView the submit was handled.
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                MoviesList api = restAdapter.create(MoviesList.class);
                api.searchMovies(1, query, new Callback<MoviesApi>() {
                    @Override
                    public void success(MoviesApi moviesApi, Response response) {
                        // getArrayList turns a missing "movies" key into an empty list, so a
                        // search with no matches still opens the result screen, with zero rows.
                        ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                        Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
                        // The list goes in as a Serializable extra, which is why Movies and
                        // Torrents implement Serializable. The keys "search" and "searchQuery"
                        // must match what the receiving screen reads.
                        intent.putExtra("search", arrayList);
                        intent.putExtra("searchQuery", query);
                        startActivity(intent);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // String.valueOf turns a null message into the text "null"; the user is
                        // shown nothing when the search fails.
                        Log.d("MainActivity", String.valueOf(error.getMessage()));
                    }
                });
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's own handling; no request is
                // made until submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public void close() {
        // Closes only the start-side drawer, the one the toggle controls.
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
