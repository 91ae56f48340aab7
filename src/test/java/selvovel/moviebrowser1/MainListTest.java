/*
 * Robolectric tests of how the latest and top rated lists load: pull to refresh, paging as rows
 * near the end are bound, an empty first page, leaving the screen while requests fail, and a
 * missing network. Each test drives the stub server through Api, changing what it serves or
 * stopping and restarting it. It then runs the main looper with Api.await, settle or idle until
 * the expected list state appears. Both stops of the server are undone in a finally block, because
 * the static server is shared by every test in the run.
 */
package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import selvovel.moviebrowser1.activity.MainActivity;

/** The main screen's two lists: refresh, paging, no connection, top rated. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    /** Asks page 1 again on pull to refresh, sets a new adapter, and shows the list after 500 ms. */
    static void assertRefreshes(MainActivity activity, int swipeId, int listId) throws Exception {
        // Waits for the first load, so that the adapter captured next is the one the refresh must
        // replace.
        RecyclerView list = Api.list(activity, listId, 1);
        RecyclerView.Adapter<?> old = list.getAdapter();
        // Serving 15 movies lets the new load be told apart from the first one by its count.
        Api.serve(Api.movies(15, "Drama"));
        Api.refresh((SwipeRefreshLayout) activity.findViewById(swipeId));
        // Right after the refresh call the list must be hidden; it may show again only with the
        // new adapter.
        assertEquals(View.GONE, list.getVisibility());
        Api.await(() -> list.getAdapter() != old && list.getVisibility() == View.VISIBLE);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void latestListRefreshes() throws Exception {
        MainActivity activity = Api.start(Api.movies(3, "Drama"));
        assertRefreshes(activity, R.id.movieListSwiperefresh, R.id.movieRecycler);
        // Movie 15 has the latest upload time, so it leads the refreshed latest list.
        assertEquals("Movie 15", Api.text(Api.row(Api.list(activity, R.id.movieRecycler, 1), 0), R.id.movieName));
    }

    @Test
    public void topRatedTabShowsBestFirstAndRefreshes() throws Exception {
        MainActivity activity = Api.start(Api.movies(12, "Drama"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = Api.list(activity, R.id.topRatedRecycler, 2);
        // Ratings are i % 10 + .5, so among 12 movies Movie 9 rates highest at 9.5, and the second
        // row is Movie 8 at 8.5.
        assertEquals("Movie 9", Api.text(Api.row(list, 0), R.id.movieName));
        assertEquals("8.5", Api.text(Api.row(list, 1), R.id.movieRate));
        assertRefreshes(activity, R.id.topRatedSwiperefresh, R.id.topRatedRecycler);
    }

    @Test
    public void bindingPagingRowsAppendsNextPagesOnce() {
        // 120 movies let the count grow to 100 and then to 120 as the scrolls bind paging rows.
        // This shows that pages are appended to the list rather than replacing it.
        MainActivity activity = Api.start(Api.movies(120, "Drama"));
        RecyclerView latest = Api.list(activity, R.id.movieRecycler, 1);
        latest.scrollToPosition(25);
        Api.await(() -> latest.getAdapter().getItemCount() == 100);
        // Binding the same paging row a second time must not ask for its page again, so the count
        // stays at 100.
        Api.rebind(latest, 25);
        assertEquals(100, latest.getAdapter().getItemCount());
        latest.scrollToPosition(50);
        Api.await(() -> latest.getAdapter().getItemCount() == 120);
        // Newest first, position p holds movie 120 - p, so row 50 is Movie 70.
        assertEquals("Movie 70", Api.text(Api.row(latest, 50), R.id.movieName));

        RecyclerView topRated = Api.list(activity, R.id.topRatedRecycler, 1);
        topRated.scrollToPosition(48);
        Api.await(() -> topRated.getAdapter().getItemCount() == 100);
        // The top rated list pages the same way; here the paging row checked is 48.
        Api.rebind(topRated, 48);
        assertEquals(100, topRated.getAdapter().getItemCount());
    }

    @Test
    public void leavingStopsTheRetries() throws Exception {
        Api.serve(Api.movies(2, "Drama"));
        // With the server down, the screen's first requests fail.
        Api.SERVER.stop();
        ActivityController<MainActivity> failing;
        try {
            failing = Robolectric.buildActivity(MainActivity.class).setup();
            Api.settle(500);
        } finally {
            Api.SERVER.start();
        }
        // Destroying the activity and then running the looper for 2.5 s checks that pending
        // retries do not act on a destroyed screen; the test passes if nothing throws.
        failing.destroy();
        Api.settle(2500);
    }

    @Test
    public void emptyPageGivesEmptyListAndStopsSpinner() {
        MainActivity activity = Api.start(new JsonArray());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.movieRecycler);
        // An adapter appearing marks the first load as finished, even when that adapter holds no
        // rows.
        Api.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.movieListSwiperefresh)).isRefreshing());
    }

    @Test
    public void noConnectionShowsDialogAndRetriesUntilServerAnswers() throws Exception {
        // Clearing the active network makes the app see no connection, and stopping the server
        // makes the requests fail as well.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Api.SERVER.stop();
        MainActivity activity;
        try {
            activity = Api.start(Api.movies(2, "Drama"));
            // Looper time for the dialog to show and the first attempts to fail while the server
            // is still down.
            Api.idle(1500);
        } finally {
            Api.SERVER.start();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", Api.text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.topRatedSwiperefresh)).isRefreshing());
        // Once the server is back, the retries fill the latest list with both movies.
        Api.list(activity, R.id.movieRecycler, 2);
    }
}
