/*
 * Binds a growing list of movies to card rows: title, rating, a cover image loaded by Picasso, and
 * up to two genre chips plus a count of the rest. Tapping a genre chip fetches that genre through
 * the Retrofit MoviesList API and opens SearchResultActivity with the results. Tapping the card
 * opens a MovieDetails fragment. Binding the row at each multiple of 25 past zero fetches the next
 * page of latest movies and appends it to the same list, and requestedPages stops a page from
 * being asked for again while it is recorded.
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

public class MoviesRecyclerViewAdapter extends RecyclerView.Adapter<MoviesRecyclerViewHolder> {
    LayoutInflater layoutInflater;
    /**
     * Shared with the caller and appended to in place as pages arrive. getItemCount reads its
     * size.
     */
    List<Movies> list;
    /**
     * Must be the hosting activity, because the click handlers cast it to AppCompatActivity and
     * FragmentActivity.
     */
    Context context;
    /** Pages asked for so far, so that a row bound again does not ask for its page twice. */
    Set<Integer> requestedPages = new HashSet<>();

    /**
     * Keeps the caller's list by reference rather than copying it, so appends show in the caller's
     * list too.
     */
    public MoviesRecyclerViewAdapter(List<Movies> list, Context context) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public MoviesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from movies_row_layout without attaching it, because RecyclerView
        // adds it itself.
        return new MoviesRecyclerViewHolder(layoutInflater.inflate(R.layout.movies_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MoviesRecyclerViewHolder holder, final int position) {
        holder.movieName.setText(list.get(position).getTitle());
        holder.movieRate.setText(list.get(position).getRating());
        final ArrayList<String> movieType = list.get(position).getGenres();
        // Rows are reused, so each branch must set the visibility of the second genre and of the
        // remaining-count label. A movie with no genre shows no chip at all.
        holder.firstMovieType.setVisibility(movieType.isEmpty() ? View.GONE : View.VISIBLE);
        // Example: with four genres the chips show the first two and the label reads "+2". With
        // two, the label is hidden. With one or none, only the first chip stays, and it has empty
        // text and is hidden when there is none.
        if (movieType.size() > 1) {

            holder.firstMovieType.setText(movieType.get(0));
            holder.firstMovieType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
                    MoviesList api = restAdapter.create(MoviesList.class);
                    // Reads the chip's text at tap time, so a reused row asks for the genre it
                    // shows now.
                    api.getByGenre(holder.firstMovieType.getText().toString(), new Callback<MoviesApi>() {
                        @Override
                        public void success(MoviesApi moviesApi, Response response) {
                            ArrayList<Movies> arrayList = moviesApi.getData().getArrayList();
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("search", arrayList);
                            // The new activity gets no "searchQuery" extra. This one is finished,
                            // so back from the results goes through SearchResultActivity, which
                            // starts MainActivity.
                            context.startActivity(intent);
                            ((AppCompatActivity) context).finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed genre fetch is only logged, and the row stays as it was.
                            Log.d("lll",String.valueOf(error.getMessage()));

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
                            Log.d("lll",String.valueOf(error.getMessage()));

                        }
                    });
                }
            });
            if (movieType.size() - 2 > 0) {
                holder.countOfRemainingTypes.setVisibility(View.VISIBLE);
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));
            } else {
                holder.countOfRemainingTypes.setVisibility(View.GONE);
                // Reached with exactly two genres; the text "+0" is set but not shown.
                holder.countOfRemainingTypes.setText("+" + (movieType.size() - 2));
            }
        } else {
            // Covers one genre or none. With none, the chip was hidden above and gets empty text
            // here.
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
                            Log.d("lll",String.valueOf(error.getMessage()));

                        }
                    });
                }
            });
            // Hides the parts that a reused row may still show from a movie with more genres.
            holder.countOfRemainingTypes.setVisibility(View.GONE);
            holder.secondMovieType.setVisibility(View.GONE);
        }
        // Picasso loads the medium cover asynchronously into the row's image.
        Picasso.with(context).load(list.get(position).getMedium_cover_image()).into(holder.movieImage);
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Values are read from the list at tap time, using the position captured at bind
                // time. Year and runtime go in as strings.
                bundle.putStringArrayList("type", list.get(position).getGenres());
                bundle.putString("description", list.get(position).getDescription_full());
                bundle.putString("title", list.get(position).getTitle());
                bundle.putString("rate", list.get(position).getRating());
                bundle.putString("backImage", list.get(position).getBackground_image());
                bundle.putString("Image", list.get(position).getLarge_cover_image());
                bundle.putString("video", list.get(position).getYt_trailer_code());
                bundle.putString("year", list.get(position).getYear() + "");
                bundle.putString("runTime", list.get(position).getRuntime() + "");
                bundle.putString("ytsCode", list.get(position).getUrl());
                bundle.putString("imdbCode", list.get(position).getImdb_code());
                bundle.putSerializable("torrents",list.get(position).getTorrents());
                bundle.putString("dialogImage",list.get(position).getLarge_cover_image());
                MovieDetails movieDetails = new MovieDetails();
                // The fragment replaces the content of R.id.activity_main and goes on the back
                // stack, so the activity must hold that container.
                movieDetails.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_main, movieDetails).addToBackStack(null).commit();
            }
        });
        // every 25 rows, load the next page of movies, once
        final int page = (position/25)+1;
        // Example: position 25 gives page 2 and position 50 gives page 3, while position 0 never
        // requests. add returns false for a page already in the set, so a rebind does nothing. add
        // sits last, so a page is only marked when the other tests pass.
        if (position%25==0&&position!=0&&requestedPages.add(page)){
            Log.d("llkl",position+" ");
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(MoviesList.ENDPOINT).build();
            MoviesList api = restAdapter.create(MoviesList.class);
            api.latestMovies(page,new Callback<MoviesApi>() {
                @Override
                public void success(MoviesApi moviesApi, Response response) {
                    // Appends at the end and tells the RecyclerView only the new range, so rows
                    // already bound keep their state.
                    int insertStart = list.size();
                    list.addAll(insertStart,moviesApi.getData().getArrayList());
                    notifyItemRangeInserted(insertStart,moviesApi.getData().getArrayList().size());
                }

                @Override
                public void failure(RetrofitError error) {
                    // Forgetting the page lets the next bind at that position ask for it again.
                    requestedPages.remove(page);
                    Log.d("lll",String.valueOf(error.getMessage()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Grows as pages are appended, which lets scrolling reach the next multiple of 25.
        return list.size();
    }
}
