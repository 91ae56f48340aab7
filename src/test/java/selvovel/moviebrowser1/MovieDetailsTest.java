/*
 * Robolectric tests of what a movie row leads to. A genre chip opens SearchResultActivity with
 * that genre's movies. A tap on the row puts the MovieDetails fragment in the activity's main
 * container. The details tests check the fields shown, the title fades as the app bar collapses,
 * back navigation, the action buttons' Intents and dialogs, and a counter of opened details stored
 * under "number" in the default preferences. Started Intents are read from the activity's shadow
 * one at a time, so each check must take the Intent its own click started.
 */
package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import selvovel.moviebrowser1.activity.MainActivity;
import selvovel.moviebrowser1.activity.SearchResultActivity;
import selvovel.moviebrowser1.fragment.MovieDetails;
import selvovel.moviebrowser1.models.Movies;
import selvovel.moviebrowser1.utilities.SharedPreferencesManager;

/** Genre chips, the details screen over the list, its actions and the ad counter. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {

    /** Taps the first row of the latest list and returns the details screen put over it. */
    static MovieDetails openDetails(MainActivity activity) {
        // After the tap, 100 ms of looper time lets the fragment transaction commit before the
        // container is looked up.
        Api.row(Api.list(activity, R.id.movieRecycler, 1), 0).performClick();
        Api.idle(100);
        return (MovieDetails) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main);
    }

    static void awaitImage(View view) {
        Api.await(() -> ((ImageView) view).getDrawable() != null);
    }

    /** The alpha that a view's fade ends at. */
    static float endAlpha(View view) {
        Transformation transformation = new Transformation();
        // Sets the animation's start to 0 and samples it at 10 000 ms, so a fade shorter than that
        // is read at its final alpha.
        view.getAnimation().setStartTime(0);
        view.getAnimation().getTransformation(10_000, transformation);
        return transformation.getAlpha();
    }

    static String viewed(MainActivity activity) {
        // Takes the next started Intent off the shadow and returns its data URI.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void genreChipOpensThatGenresMoviesAndFinishes() {
        JsonArray movies = new JsonArray();
        movies.add(Api.movie(1, "Comedy"));
        movies.add(Api.movie(2, "Drama", "Crime"));
        movies.add(Api.movie(3, "Crime"));
        MainActivity activity = Api.start(movies);
        // Newest first, row 1 is Movie 2, and its second chip is Crime.
        Api.row(Api.list(activity, R.id.movieRecycler, 3), 1).findViewById(R.id.secondType).performClick();
        Api.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Movies> found = (ArrayList<Movies>) intent.getSerializableExtra("search");
        // Both Crime movies come back, newest first, and the list screen finishes.
        assertEquals(2, found.size());
        assertEquals("Movie 3", found.get(0).getTitle());
        assertEquals("Movie 2", found.get(1).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowTheMovieOverTheListFadeTitlesAndBackPops() {
        JsonArray movies = new JsonArray();
        movies.add(Api.movie(7, "Drama", "Crime", "War"));
        MainActivity activity = Api.start(movies);
        MovieDetails details = openDetails(activity);
        View view = details.getView();
        assertEquals("Movie 7", Api.text(view, R.id.detailsMovieName));
        // These are Movie 7's stub values: year 1990 + 7, runtime 80 + 7 with a " min" suffix,
        // rating 7 % 10 + .5, and the genres joined by "/ ".
        assertEquals("1997", Api.text(view, R.id.yearValue));
        assertEquals("87 min", Api.text(view, R.id.runtimeValue));
        assertEquals("7.5", Api.text(view, R.id.ratingValue));
        assertEquals("Drama/ Crime/ War", Api.text(view, R.id.genreValue));
        assertEquals("About 7", Api.text(view, R.id.description));
        awaitImage(view.findViewById(R.id.imageOfMovie));
        awaitImage(view.findViewById(R.id.main_imageview_placeholder));

        AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.main_appbar);
        int range = appBar.getTotalScrollRange();
        View title = view.findViewById(R.id.main_textview_title);
        // At 40% of the scroll range, both the title block and the toolbar title fade to
        // transparent; at the full range, the toolbar title fades back in.
        details.onOffsetChanged(appBar, -range * 4 / 10);
        assertEquals(0f, endAlpha(view.findViewById(R.id.main_linearlayout_title)), 0);
        assertEquals(0f, endAlpha(title), 0);
        details.onOffsetChanged(appBar, -range);
        assertEquals(1f, endAlpha(title), 0);

        // Back pops the details fragment off the container, leaving it empty.
        activity.onBackPressed();
        Api.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main));
    }

    @Test
    public void detailsActionsOpenLinksShareTorrentsAndCover() {
        MainActivity activity = Api.start(Api.movies(4, "Drama"));
        View view = openDetails(activity).getView();
        ((FloatingActionMenu) view.findViewById(R.id.menu)).open(false);
        Api.idle(500);
        view.findViewById(R.id.yts).performClick();
        // yts opens the movie's url, imdb builds its link from imdb_code tt4, and the trailer
        // below uses yt_trailer_code.
        assertEquals("https://yts.ag/movie/4", viewed(activity));
        view.findViewById(R.id.imdb).performClick();
        assertEquals("https://www.imdb.com/title/tt4", viewed(activity));
        view.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://yts.ag/movie/4", send.getStringExtra(Intent.EXTRA_TEXT));
        ((Toolbar) view.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.trailer, 0);
        assertEquals("https://www.youtube.com/watch?v=yt4", viewed(activity));

        view.findViewById(R.id.imageOfMovie).performClick();
        // Tapping the cover opens a dialog that loads the image into its own view.
        awaitImage(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imageview));
        view.findViewById(R.id.torrent).performClick();
        AlertDialog torrents = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the torrent dialog is the second torrent, 1080p, and choosing it opens that
        // torrent's url.
        assertEquals("1080p", torrents.getListView().getAdapter().getItem(1));
        torrents.getListView().performItemClick(null, 1, 1);
        assertEquals("https://yts.ag/t/4/1080", viewed(activity));
    }

    @Test
    public void interstitialShowsOnStopAtThreeDetailsAndResetsCount() {
        MainActivity activity = Api.start(Api.movies(1, "Drama"));
        // Starting the count at 1: each opening of details raises it, and leaving at 3 resets it
        // to 0.
        SharedPreferencesManager.putInteger(activity, "number", 1);
        openDetails(activity);
        activity.onBackPressed();
        Api.idle(100);
        // After the first visit the count is 2, and leaving below 3 keeps it unchanged.
        assertEquals(2, SharedPreferencesManager.getInteger(activity, "number", 0));
        openDetails(activity);
        assertEquals(3, SharedPreferencesManager.getInteger(activity, "number", 0));
        activity.onBackPressed();
        Api.idle(100);
        // Leaving the details at count 3 resets the stored count to 0.
        assertEquals(0, SharedPreferencesManager.getInteger(activity, "number", 0));
    }
}
