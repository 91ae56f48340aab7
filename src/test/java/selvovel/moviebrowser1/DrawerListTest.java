package selvovel.moviebrowser1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvovel.moviebrowser1.activity.MainActivity;

/** Job 14: the drawer list shows its rows, and tapping one toasts its position. */
@RunWith(RobolectricTestRunner.class)
public class DrawerListTest {

    @Test
    public void drawerRowsShowTextAndStarAndToastTheirPosition() {
        Api.serve(Api.movies(1, "Drama"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        RecyclerView list = Api.list(activity, R.id.navigationDrawerRecycler, 3);

        assertEquals(7, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Home", ((TextView) row.findViewById(R.id.text)).getText().toString());
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        assertEquals(R.drawable.star, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.performClick();
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }
}
