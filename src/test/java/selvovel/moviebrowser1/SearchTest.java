/*
 * Robolectric tests that drive the app's search paths from start to finish: the toolbar's quick
 * search, the drawer's advanced search form, a tap on a movie row's firstType view, and the
 * results screen with its paging, refresh, details and back navigation. Each test builds a movie
 * list with the Api helpers and starts MainActivity on it. It then triggers a search, catches the
 * intent for SearchResultActivity and builds that activity from it. Results are checked both in
 * the intent's "search" extra through titles() and in the RecyclerView rows.
 */
package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import selvovel.moviebrowser1.activity.MainActivity;
import selvovel.moviebrowser1.activity.SearchResultActivity;
import selvovel.moviebrowser1.fragment.AdvanceSearch;
import selvovel.moviebrowser1.fragment.MovieDetails;
import selvovel.moviebrowser1.models.Movies;

/** Quick search, advanced search and the search results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Waits for the screen that the activity starts, and starts it. */
    static SearchResultActivity results(Activity from) {
        // Peeking leaves the intent in the queue for the next line. getNextStartedActivity then
        // removes it, so a later call to results() waits for a new start and does not return the
        // same screen again.
        Api.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The captured intent carries the "search" and "searchQuery" extras into the new activity,
        // and setup() runs it through create, start and resume.
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    static SearchResultActivity quickSearch(MainActivity activity, String query) {
        Api.idle(100);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Passing true to setQuery submits the text as the keyboard's search key does, so no
        // separate submit step is needed.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        return results(activity);
    }

    /**
     * The cast is unchecked because the extra comes back as a plain Serializable. The titles keep
     * the order in which the search screen received them, which can differ from the rows later
     * paged into the list.
     */
    @SuppressWarnings("unchecked")
    static List<String> titles(Activity results) {
        List<String> titles = new ArrayList<>();
        for (Movies movie : (ArrayList<Movies>) results.getIntent().getSerializableExtra("search"))
            titles.add(movie.getTitle());
        return titles;
    }

    /** Picks an item in a spinner's drop-down as a tap does. */
    static void pick(View fragment, int spinnerId, String item) {
        // The tap opens the drop-down, and its ListView is read from it. Items are matched by
        // toString(). If nothing matches, no click happens and the spinner keeps its current value
        // without failing the test.
        MaterialSpinner spinner = (MaterialSpinner) fragment.findViewById(spinnerId);
        spinner.performClick();
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(item))
                list.performItemClick(null, i, i);
    }

    /**
     * The drawer opens without animation so searchRow can be clicked at once. The row must both
     * close the drawer and put AdvanceSearch in the activity_main container, otherwise the cast or
     * getView() fails.
     */
    static View openAdvanceSearch(MainActivity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.searchRow).performClick();
        assertTrue(Api.closed(drawer));
        return ((AdvanceSearch) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main)).getView();
    }

    @Test
    public void quickSearchOpensMatchesAndPagesTheQuery() {
        JsonArray movies = Api.movies(120, "Drama");
        // Renaming the 120th movie takes it out of the "movie" query. That leaves 119 matches, so
        // the first result is Movie 119.
        movies.get(119).getAsJsonObject().addProperty("title", "Other");
        SearchResultActivity results = quickSearch(Api.start(movies), "movie");
        assertEquals("movie", results.getIntent().getStringExtra("searchQuery"));
        assertEquals("Movie 119", titles(results).get(0));
        RecyclerView list = Api.list(results, R.id.searchRecycler, 1);
        list.scrollToPosition(25);
        Api.await(() -> list.getAdapter().getItemCount() == 100);
        Api.rebind(list, 25);
        assertEquals(100, list.getAdapter().getItemCount());
        // onResume is protected in Activity, so it is called through reflection. The count is
        // checked again afterwards to show that resuming neither resets nor appends pages.
        ReflectionHelpers.callInstanceMethod(results, "onResume");
        Api.rebind(list, 25);
        assertEquals(100, list.getAdapter().getItemCount());
        list.scrollToPosition(50);
        Api.await(() -> list.findViewHolderForAdapterPosition(50) != null);
        // The rows count down from Movie 119, so position 50 holds 119 - 50 = Movie 69.
        assertEquals("Movie 69", Api.text(Api.row(list, 50), R.id.movieName));
    }

    @Test
    public void searchWithNoMatchShowsEmptySearchDialog() {
        SearchResultActivity results = quickSearch(Api.start(Api.movies(3, "Drama")), "nothing");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Empty Search", Api.text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.searchRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void advancedSearchSendsEveryFilterFromApplyAndKeyboard() {
        JsonArray movies = new JsonArray();
        // Movie 7 alone is Drama. Movie 6 is renamed without "movie" and Movie 8 loses its second
        // torrent. The expected list therefore holds only if genre, query and quality all reach
        // the search.
        for (int i : new int[] {3, 5, 6, 7, 8, 9})
            movies.add(Api.movie(i, i == 7 ? "Drama" : "Action"));
        JsonObject five = movies.get(1).getAsJsonObject();
        five.addProperty("date_uploaded_unix", 100);
        movies.get(2).getAsJsonObject().addProperty("title", "Other 6");
        movies.get(4).getAsJsonObject().getAsJsonArray("torrents").remove(1);
        MainActivity activity = Api.start(movies);
        View search = openAdvanceSearch(activity);
        pick(search, R.id.genreSpiner, "Action");
        pick(search, R.id.ratingSpiner, "5+");
        pick(search, R.id.qualitySpinner, "1080p");
        pick(search, R.id.orderBySpiner, "Rating");
        SearchView query = (SearchView) search.findViewById(R.id.advancedSearchView);
        // False only fills in the text, so the Apply click is what sends this first search.
        query.setQuery("movie", false);
        search.findViewById(R.id.apply).performClick();
        assertEquals(List.of("Movie 9", "Movie 5"), titles(results(activity)));

        // The same query is submitted from the keyboard this time, and it must carry the same
        // spinner values to give the same two titles.
        query.setQuery("movie", true);
        assertEquals(List.of("Movie 9", "Movie 5"), titles(results(activity)));
    }

    @Test
    public void advancedSearchWithNoSpinnerTouchedSendsDefaults() {
        MainActivity activity = Api.start(Api.movies(3, "Drama"));
        openAdvanceSearch(activity).findViewById(R.id.apply).performClick();
        // All three movies come back, so untouched spinners must send values that filter nothing
        // out.
        assertEquals(List.of("Movie 3", "Movie 2", "Movie 1"), titles(results(activity)));
    }

    @Test
    public void leavingAdvancedSearchBeforeTheAnswerOpensNothing() {
        MainActivity activity = Api.start(Api.movies(3, "Drama"));
        openAdvanceSearch(activity).findViewById(R.id.apply).performClick();
        // Leaving right after Apply and then waiting 500 ms gives the answer time to arrive. No
        // started activity shows that the answer is dropped once the form is gone.
        activity.onBackPressed();
        Api.settle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void genreResultsPageNoOtherMovies() {
        JsonArray movies = Api.movies(40, "Drama");
        // Movies 41 to 70 are the only 30 Comedy ones. A count of 30 after scrolling past row 25
        // shows that paging added none of the 40 Drama movies.
        for (int i = 41; i <= 70; i++)
            movies.add(Api.movie(i, "Comedy"));
        MainActivity activity = Api.start(movies);
        Api.row(Api.list(activity, R.id.movieRecycler, 1), 0).findViewById(R.id.firstType).performClick();
        RecyclerView list = Api.list(results(activity), R.id.searchRecycler, 1);
        list.scrollToPosition(25);
        Api.settle(500);
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void resultsScreenRefreshesOpensDetailsAndGoesBack() throws Exception {
        SearchResultActivity results = quickSearch(Api.start(Api.movies(2, "Drama")), "movie");
        assertEquals("Search Movie Result", ((Toolbar) results.findViewById(R.id.searchAppBar)).getTitle());
        RecyclerView list = Api.list(results, R.id.searchRecycler, 2);
        Api.refresh((SwipeRefreshLayout) results.findViewById(R.id.searchResultSwipeRefresh));
        // The list is hidden while the refresh runs and shown again once it finishes.
        assertEquals(View.GONE, list.getVisibility());
        Api.idle(500);
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row 1 is Movie 1, because Movie 2 is listed first.
        Api.row(list, 1).performClick();
        Api.idle(100);
        MovieDetails details = (MovieDetails) results.getSupportFragmentManager().findFragmentById(R.id.searchContainer);
        assertEquals("Movie 1", Api.text(details.getView(), R.id.detailsMovieName));
        // The first back press only pops MovieDetails off the back stack and leaves the activity
        // open. The second one starts MainActivity explicitly and finishes.
        results.onBackPressed();
        Api.idle(100);
        assertEquals(0, results.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(results.isFinishing());
        results.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }
}
