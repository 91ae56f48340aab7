/*
 * Shows a list of movies handed over in the starting intent under "search", with an optional
 * "searchQuery" that lets the list page in more results. onCreate builds the views, loads a banner
 * ad and warns when the list is empty. onResume then installs a fresh SearchAdapter over the same
 * intent data. A movie's details open as a fragment inside this activity, and the back button pops
 * that fragment before leaving for MainActivity.
 */
package selvovel.moviebrowser1.activity;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.adapter.SearchAdapter;
import selvovel.moviebrowser1.models.Movies;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    AdView mAdView;
    AdRequest adRequest;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so on first start this replaces the adapter set
        // there. Each resume gets a new adapter, and so an empty set of requested pages.
        recyclerView.setAdapter(new SearchAdapter((ArrayList<Movies>) getIntent().getSerializableExtra("search"), SearchResultActivity.this,
                getIntent().getStringExtra("searchQuery")));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);


        MobileAds.initialize(this,getResources().getString(R.string.searchActivityAdView));
        recyclerView = (RecyclerView) findViewById(R.id.searchRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.searchResultSwipeRefresh);
        // The spinner shows while setup runs and is switched off at the end of onCreate.
        swipeRefreshLayout.setRefreshing(true);

        mAdView = (AdView)findViewById(R.id.search_ad_view);
        adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only hides the list for 500 ms and then shows it again. No data is
                // fetched.
                recyclerView.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, 500);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.searchAppBar);
        toolbar.setTitle("Search Movie Result");
        toolbar.setTitleTextColor(Color.WHITE);
        // An empty list still gets an adapter below; the dialog only tells the user.
        if (((ArrayList<Movies>) getIntent().getSerializableExtra("search")).isEmpty())
            emptyResult();
        recyclerView.setAdapter(new SearchAdapter((ArrayList<Movies>) getIntent().getSerializableExtra("search"), SearchResultActivity.this,
                getIntent().getStringExtra("searchQuery")));
        swipeRefreshLayout.setRefreshing(false);


    }

    @Override
    public void onBackPressed() {
        // Pops a details fragment that the adapter put on the back stack, before leaving the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With nothing to pop, this activity finishes and MainActivity is started in its
            // place.
            super.onBackPressed();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    /**
     * if movie with search query not found this will be called
     */
    void emptyResult() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Empty Search");
        builder.setMessage("No Movie was found with that name...!");
        builder.create().show();

    }
}
