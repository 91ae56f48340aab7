/*
 * Binds a growing list of top-rated movies to card rows and loads more pages as the user scrolls.
 * Each bind fills in the title, rating and cover. It shows up to two genre chips and a count of
 * the rest, and wires the clicks: a chip searches its genre and opens the results screen, and the
 * card opens a details fragment built from the movie's fields. Binding a row at a nonzero multiple
 * of 48 requests the next page once and appends its movies to the shared list, which grows
 * getItemCount. The context must be an AppCompatActivity, since the code casts it to that type and
 * to FragmentActivity.
 */
package selvovel.moviebrowser1.adapter;

import selvovel.moviebrowser1.R;
import selvovel.moviebrowser1.activity.SearchResultActivity;
import selvovel.moviebrowser1.api.MoviesList;
import selvovel.moviebrowser1.fragment.MovieDetails;
import selvovel.moviebrowser1.models.Movies;
import selvovel.moviebrowser1.models.MoviesApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopRatedAdapter extends RecyclerView.Adapter<TopRatedRecyclerViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    List<Movies> list;
    /** Pages asked for so far, so that a row bound again does not ask for its page twice. */
    Set<Integer> requestedPages = new HashSet<>();

    /**
     * The adapter keeps the caller's list itself rather than a copy, so pages appended here also
     * appear in the caller's list.
     */
    public TopRatedAdapter(List<Movies> list, Context context) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public TopRatedRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, because RecyclerView adds the returned view
        // to the parent itself.
        return new TopRatedRecyclerViewHolder(layoutInflater.inflate(R.layout.movies_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopRatedRecyclerViewHolder holder, final int position) {
        holder.movieName.setText(list.get(position).getTitle());
        holder.movieRate.setText(list.get(position).getRating());
        // Picasso loads the cover in the background; loading into a recycled image view replaces
        // any earlier request still pending for that view.
        Picasso.with(context).load(list.get(position).getMedium_cover_image()).into(holder.movieImage);
        ArrayList<String> movieType = list.get(position).getGenres();
        // Rows are recycled, so each branch sets the visibility of the second genre and the
        // counter explicitly. Otherwise a row could keep a previous movie's chips. A movie with no
        // genre shows no chip at all.
        holder.firstMovieType.setVisibility(movieType.isEmpty() ? View.GONE : View.VISIBLE);
        // Two or more genres fill both chips, each searching its own genre. One genre fills only
        // the first chip, and with none the first chip is already hidden by the line above.
        if (movieType.size() > 1) {
            holder.firstMovieType.setText(movieType.get(0));
            // The listener reads the chip's text when tapped rather than the movieType list, so it
            // searches whatever genre the row shows at click time; a new RestAdapter is built on
            // every tap.
            holder.firstMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(MoviesList.ENDPOINT)
                            .build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    // On success the result list goes in the "search" extra, SearchResultActivity
                    // starts, and the hosting activity finishes, so pressing back does not return
                    // to this list.
                    api.getByGenre(holder.firstMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed genre search only logs its message; the row stays as it was
                            // and the chip can be tapped again.
                            Log.d("lll", String.valueOf(error.getMessage()));
                        }
                    });
                }
            });
            holder.secondMovieType.setVisibility(View.VISIBLE);
            holder.secondMovieType.setText(movieType.get(1));
            holder.secondMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(MoviesList.ENDPOINT)
                            .build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    api.getByGenre(holder.secondMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("lll", String.valueOf(error.getMessage()));
                        }
                    });
                }
            });
            // Example: five genres show the first two chips and "+3", while exactly two genres
            // hide the counter.
            if ((movieType.size() - 2) > 0) {
                holder.countOfRemainingTypes.setVisibility(View.VISIBLE);
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));
            } else {
                holder.countOfRemainingTypes.setVisibility(View.GONE);
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));

            }
        } else {
            // A single genre fills the first chip; an empty list writes an empty text into the
            // chip hidden above.
            holder.firstMovieType.setText(movieType.isEmpty() ? "" : movieType.get(0));
            holder.firstMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(MoviesList.ENDPOINT)
                            .build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    api.getByGenre(holder.firstMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("lll", String.valueOf(error.getMessage()));
                        }
                    });
                }
            });
            holder.countOfRemainingTypes.setVisibility(View.GONE);
            holder.secondMovieType.setVisibility(View.GONE);

        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("type", list.get(position).getGenres());
                bundle.putString("description", list.get(position).getDescription_full());
                bundle.putString("title", list.get(position).getTitle());
                bundle.putString("rate", list.get(position).getRating());
                bundle.putString("backImage", list.get(position).getBackground_image_original());
                bundle.putString("Image", list.get(position).getLarge_cover_image());
                bundle.putString("video", list.get(position).getYt_trailer_code());
                // Year and runtime become strings by concatenation with an empty string; the
                // torrents go into the bundle as a Serializable.
                bundle.putString("year", "" + list.get(position).getYear());
                bundle.putString("runTime", "" + list.get(position).getRuntime());
                bundle.putString("ytsCode", list.get(position).getUrl());
                bundle.putString("imdbCode", list.get(position).getImdb_code());
                bundle.putSerializable("torrents", list.get(position).getTorrents());
                bundle.putString("dialogImage", list.get(position).getLarge_cover_image());
                MovieDetails movieDetails = new MovieDetails();
                // The details fragment replaces the whole activity_main container and is put on
                // the back stack, so back returns to this list.
                movieDetails.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_main, movieDetails).addToBackStack(null).commit();

            }
        });
        // Load the next page of top rated movies when scrolling near the end of the current one
        final int page = position / 48 + 1;
        // The order of the checks matters. Position 0 never triggers, and requestedPages.add runs
        // last, so a page is recorded only for a boundary row. The call returns false when the
        // page is already in the set, which skips the request.
        if (position % 48 == 0 && position != 0 && requestedPages.add(page)) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(MoviesList.ENDPOINT)
                    .build();
            MoviesList api = restAdapter.create(MoviesList.class);
            // Binding position 48 requests page 2, position 96 requests page 3, and so on. A row
            // that is bound again asks nothing, unless its request failed.
            api.topRatedMovies(page, new Callback<MoviesApi>() {
                // Retrofit delivers this callback on the main thread, so the list can be changed
                // and the adapter notified directly here.
                @Override
                public void success(MoviesApi moviesApi, Response response) {
                    ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                    // The start is taken before addAll, so the notification covers exactly the
                    // appended rows. For example, a list of 50 plus a page of 50 reports 50 rows
                    // inserted from index 50.
                    int insertStart = list.size();
                    list.addAll(list.size(), moviesArrayList);
                    notifyItemRangeInserted(insertStart, moviesArrayList.size());
                }

                @Override
                public void failure(RetrofitError error) {

                    requestedPages.remove(page);
                    Log.d("TOP_RATED_ADAPTER", String.valueOf(error.getMessage()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it rises each time a page is appended.
        return list.size();
    }
}
