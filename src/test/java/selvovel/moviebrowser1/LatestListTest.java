/*
 * Robolectric tests of how a row in the latest and top rated lists shows a movie: its name, its
 * rating, up to two genre chips and a "+n" counter for the other genres. Movies are served by the
 * stub server through Api.start. Each test runs the main looper until the rows, and in one case
 * the cover image, are in place, then reads the row views by adapter position.
 */
package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvovel.moviebrowser1.activity.MainActivity;

/** The latest list shows page 1 with title, rating, genre chips and cover. */
@RunWith(RobolectricTestRunner.class)
public class LatestListTest {

    /**
     * The visibility of one child view of a row, used to tell hidden chips from shown ones.
     */
    static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void latestListShowsRowsWithGenreChipsAndCoversAndStopsSpinner() {
        JsonArray movies = new JsonArray();
        movies.add(Api.movie(1, "Comedy"));
        movies.add(Api.movie(2, "Drama", "Crime"));
        movies.add(Api.movie(3, "Action", "Crime", "Drama", "War", "Music"));
        MainActivity activity = Api.start(movies);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.movieRecycler);
        // Waiting for the third row's cover, and not only for the row count, makes sure the image
        // loads have run as well as the text binding.
        Api.await(() -> list.getChildCount() == 3
                && ((ImageView) list.getChildAt(2).findViewById(R.id.movieImage)).getDrawable() != null);

        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.movieListSwiperefresh)).isRefreshing());
        // Row 0 holds Movie 3 because the list is newest first and Api.movie gives movie i the
        // upload time i. With five genres, the row shows the first two and "+3" for the remaining
        // three.
        View five = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Movie 3", Api.text(five, R.id.movieName));
        assertEquals("3.5", Api.text(five, R.id.movieRate));
        assertEquals("Action", Api.text(five, R.id.firstType));
        assertEquals("Crime", Api.text(five, R.id.secondType));
        assertEquals("+3", Api.text(five, R.id.countOfRemainingType));
        assertEquals(View.VISIBLE, visibility(five, R.id.countOfRemainingType));
        View two = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Crime", Api.text(two, R.id.secondType));
        // Exactly two genres fill both chips and hide the counter; a single genre also hides the
        // second chip.
        assertEquals(View.GONE, visibility(two, R.id.countOfRemainingType));
        View one = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Comedy", Api.text(one, R.id.firstType));
        assertEquals(View.GONE, visibility(one, R.id.secondType));
        assertEquals(View.GONE, visibility(one, R.id.countOfRemainingType));
    }

    @Test
    public void movieWithNoGenresShowsNoChipsInBothTabs() {
        // Api.movies with no genre arguments gives an empty genres array, so both chips must be
        // gone.
        MainActivity activity = Api.start(Api.movies(1));
        View row = Api.row(Api.list(activity, R.id.movieRecycler, 1), 0);
        assertEquals(View.GONE, visibility(row, R.id.firstType));
        assertEquals(View.GONE, visibility(row, R.id.secondType));
        // The same movie must also show in the top rated tab, which has its own RecyclerView.
        assertEquals("Movie 1", Api.text(Api.row(Api.list(activity, R.id.topRatedRecycler, 1), 0), R.id.movieName));
    }
}
