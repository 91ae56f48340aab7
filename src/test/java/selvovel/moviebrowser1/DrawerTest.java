/*
 * Robolectric tests of the navigation drawer. Each test starts MainActivity against the stub
 * server with one movie and opens the drawer without animation. It then either checks rows in the
 * drawer's RecyclerView or clicks the fixed share, rate and home rows. Started Intents are read
 * from the activity's shadow in start order, and each click waits through Api.closed because the
 * drawer closes with a slide.
 */
package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvovel.moviebrowser1.activity.MainActivity;

/** The drawer's rows, and the drawer list. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The store link that both the shared text and the rate Intent must carry.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.moviebrowser";

    @Test
    public void drawerRowsShowTextAndStarAndToastTheirPosition() {
        MainActivity activity = Api.start(Api.movies(1, "Drama"));
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Waiting for 3 shown rows makes sure position 2 has a bound view holder before Api.row
        // reads it.
        RecyclerView list = Api.list(activity, R.id.navigationDrawerRecycler, 3);

        // The adapter holds seven items, even though only three need to be shown for the checks
        // below.
        assertEquals(7, list.getAdapter().getItemCount());
        View row = Api.row(list, 2);
        assertEquals("Home", Api.text(row, R.id.text));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.star, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.performClick();
        // The row's click shows its adapter position, 2, as the toast text.
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsCloseTheDrawerAndOpenTheirScreens() {
        MainActivity activity = Api.start(Api.movies(1, "Drama"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        // Each click must close the drawer before its screen opens; closed() waits for the slide
        // to end and then checks.
        activity.findViewById(R.id.shareRow).performClick();
        assertTrue(Api.closed(drawer));
        // Share goes through a chooser, so the real ACTION_SEND Intent is nested in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.rateRow).performClick();
        assertTrue(Api.closed(drawer));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.homeRow).performClick();
        assertTrue(Api.closed(drawer));
        // Home starts a fresh MainActivity and finishes the current one, rather than only closing
        // the drawer.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
