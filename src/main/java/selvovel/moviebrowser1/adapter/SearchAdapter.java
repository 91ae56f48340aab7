/*
 * Binds search or genre results to the same movie card rows as the main list: title, rating, a
 * Picasso cover, and genre chips that fetch and show that genre's movies. A tapped card opens
 * MovieDetails inside R.id.searchContainer as a named back stack entry, which
 * SearchResultActivity's back handling pops. When the adapter is built with a query, binding at
 * each multiple of 25 past zero fetches the next page of that search and appends it.
 * requestedPages and a size check stop a page from being asked for again.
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

public class SearchAdapter extends RecyclerView.Adapter<SearchMoviesRecyclerViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Appended to in place as search pages arrive. The adapter keeps the caller's list rather than
     * a copy.
     */
    private List<Movies> list;
    /**
     * Must be the hosting activity, since the click handlers cast it to AppCompatActivity and
     * FragmentActivity.
     */
    private Context context;
    /**
     * Null for genre results, which come without a "searchQuery" extra. Null turns paging off.
     */
    private String query;
    /** Pages asked for so far, so that a row bound again does not ask for its page twice. */
    private Set<Integer> requestedPages = new HashSet<>();

    public SearchAdapter(List<Movies> list, Context context, String query) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.query = query;
    }

    @Override
    public SearchMoviesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses movies_row_layout, so rows look the same as in the main movie list.
        return new SearchMoviesRecyclerViewHolder(layoutInflater.inflate(R.layout.movies_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchMoviesRecyclerViewHolder holder, final int position) {
        holder.movieName.setText(list.get(position).getTitle());
        holder.movieRate.setText(list.get(position).getRating());
        final ArrayList<String> movieType = list.get(position).getGenres();
        // Rows are reused, so both branches must set the visibility of the second genre and of the
        // count label. A movie with no genre shows no chip at all.
        holder.firstMovieType.setVisibility(movieType.isEmpty() ? View.GONE : View.VISIBLE);
        // Four genres give two chips and "+2". Two give two chips and a hidden label. One gives a
        // single chip. None leaves the first chip hidden with empty text.
        if (movieType.size() > 1) {

            holder.firstMovieType.setText(movieType.get(0));
            holder.firstMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    // The chip text is read when tapped, so a reused row fetches the genre it now
                    // shows.
                    api.getByGenre(holder.firstMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            // Starting without a query means the new screen's adapter does not
                            // page. This activity is finished, so only the new one stays.
                            context.startActivity(intent);
                            ((AppCompatActivity) context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Failures are only logged; no message is shown and the screen stays
                            // as it is.
                            Log.d("lll", String.valueOf(error.getMessage()));

                        }
                    });
                }
            });
            holder.secondMovieType.setVisibility(View.VISIBLE);
            holder.secondMovieType.setText(movieType.get(1));
            holder.secondMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    api.getByGenre(holder.secondMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            context.startActivity(intent);
                            ((AppCompatActivity) context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("lll", String.valueOf(error.getMessage()));

                        }
                    });
                }
            });
            if (movieType.size() - 2 > 0) {
                holder.countOfRemainingTypes.setVisibility(View.VISIBLE);
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));
            } else {
                holder.countOfRemainingTypes.setVisibility(View.GONE);
                // Reached only with exactly two genres, so the hidden text is "+0".
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));
            }
        } else {
            // With no genres the chip text is cleared, so a reused row shows no stale genre.
            holder.firstMovieType.setText(movieType.isEmpty() ? "" : movieType.get(0));
            holder.firstMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    api.getByGenre(holder.firstMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            context.startActivity(intent);
                            ((AppCompatActivity) context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("lll", String.valueOf(error.getMessage()));

                        }
                    });
                }
            });
            // Both extra views are hidden, so a reused row shows none from an earlier movie.
            holder.countOfRemainingTypes.setVisibility(View.GONE);
            holder.secondMovieType.setVisibility(View.GONE);
        }
        // Picasso loads the medium cover asynchronously into the row image.
        Picasso.with(context).load(list.get(position).getMedium_cover_image()).into(holder.movieImage);
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("type", list.get(position).getGenres());
                bundle.putString("description", list.get(position).getDescription_full());
                bundle.putString("title", list.get(position).getTitle());
                bundle.putString("rate", list.get(position).getRating());
                bundle.putString("backImage", list.get(position).getBackground_image());
                bundle.putString("video", list.get(position).getYt_trailer_code());
                // Here the details screen gets the medium cover as "Image" and the large cover as
                // "dialogImage".
                bundle.putString("Image", list.get(position).getMedium_cover_image());
                bundle.putString("year", list.get(position).getYear() + "");
                bundle.putString("runTime", list.get(position).getRuntime() + "");
                bundle.putString("ytsCode", list.get(position).getUrl());
                bundle.putString("imdbCode", list.get(position).getImdb_code());
                bundle.putSerializable("torrents", list.get(position).getTorrents());
                bundle.putString("dialogImage",list.get(position).getLarge_cover_image());
                MovieDetails movieDetails = new MovieDetails();
                // Replacing R.id.searchContainer requires that container in the hosting layout.
                // The back stack entry is what onBackPressed pops before leaving.
                movieDetails.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.searchContainer, movieDetails).addToBackStack("movieDetails").commit();

            }
        });
        // every 25 rows, load the next page of search results, once, and only for a query: genre
        // results have none. A list that already holds the page (it outlives this adapter, which
        // each resume replaces) does not ask for it again.
        final int page = (position / 25) + 1;
        // Example: position 25 gives page 2. With 50 results held, 50 <= 50 passes and page 2 is
        // fetched, after which the list holds 100. A new adapter after a resume that binds
        // position 25 again sees 100 <= 50 fail and asks for nothing, even though its page set is
        // empty. add sits last, so a page is only marked when all other tests pass.
        if (position % 25 == 0 && position != 0 && query != null && list.size() <= (page - 1) * 50
                && requestedPages.add(page)) {
            // Pages hold 50 results, and position 50 requests page 3 of this query.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
            MoviesList api = restAdapter.create(MoviesList.class);
            // The page number and the same query go to searchMovies, and the results arrive in the
            // callback.
            api.searchMovies(page, query, new Callback<MoviesApi>() {
                @Override
                public void success(MoviesApi moviesApi, Response response) {
                    ArrayList<Movies> moviesArrayList = moviesApi.getData().getArrayList();
                    // Appends at the end and notifies only the inserted range, so rows already
                    // bound are not rebound.
                    int insertStart = list.size();
                    list.addAll(insertStart, moviesArrayList);
                    notifyItemRangeInserted(insertStart, moviesArrayList.size());
                }

                @Override
                public void failure(RetrofitError error) {
                    // Dropping the page lets a later bind at that row retry it.
                    requestedPages.remove(page);
                    Log.d("SEARCH_ADAPTER", String.valueOf(error.getMessage()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts appended pages too, which is what lets scrolling reach the next multiple of 25.
        return list.size();
    }
}
