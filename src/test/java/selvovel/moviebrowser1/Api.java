package selvovel.moviebrowser1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import selvovel.moviebrowser1.activity.MainActivity;
import ytsstub.YtsServer;

/** Test helper: the stub YTS server, started once, with the app's endpoint pointed at it. */
final class Api {
    static final YtsServer SERVER;

    static {
        try {
            SERVER = new YtsServer(new JsonArray(), new File("stubs/yts/poster.png"));
            SERVER.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("yts.endpoint", SERVER.url());
    }

    static void serve(JsonArray movies) {
        SERVER.setMovies(movies);
    }

    /** MainActivity started with the stub server serving these movies. */
    static MainActivity start(JsonArray movies) {
        serve(movies);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list with this id, once it shows at least the given number of rows. */
    static RecyclerView list(Activity activity, int id, int rows) {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        await(() -> list.getChildCount() >= rows);
        return list;
    }

    /** Scrolls to the top and back to a paging row, so that it is bound again. */
    static void rebind(RecyclerView list, int position) {
        list.scrollToPosition(0);
        idle(100);
        list.scrollToPosition(position / 2);
        idle(100);
        list.scrollToPosition(position);
        settle(500);
    }

    /** Whether the drawer has closed, once its slide has had time to end. */
    static boolean closed(DrawerLayout drawer) {
        idle(500);
        drawer.computeScroll();
        idle(100);
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh: calls the layout's refresh listener as its gesture does. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Movies 1..count with the given genres; movie i was uploaded at time i and rated i % 10 + .5. */
    static JsonArray movies(int count, String... genres) {
        JsonArray movies = new JsonArray();
        for (int i = 1; i <= count; i++)
            movies.add(movie(i, genres));
        return movies;
    }

    static JsonObject movie(int i, String... genres) {
        JsonObject movie = new JsonParser().parse("{\"url\":\"https://yts.ag/movie/" + i
                + "\",\"imdb_code\":\"tt" + i + "\",\"title\":\"Movie " + i + "\",\"year\":" + (1990 + i)
                + ",\"rating\":" + (i % 10) + ".5,\"runtime\":" + (80 + i) + ",\"description_full\":\"About " + i
                + "\",\"yt_trailer_code\":\"yt" + i + "\",\"background_image\":\"/b" + i
                + ".png\",\"background_image_original\":\"/o" + i + ".png\",\"medium_cover_image\":\"/m" + i
                + ".png\",\"large_cover_image\":\"/l" + i + ".png\",\"torrents\":[{\"url\":\"https://yts.ag/t/" + i
                + "/720\",\"quality\":\"720p\",\"seeds\":" + i + ",\"peers\":1},{\"url\":\"https://yts.ag/t/" + i
                + "/1080\",\"quality\":\"1080p\",\"seeds\":1,\"peers\":" + i + "}],\"download_count\":" + i
                + ",\"like_count\":" + i + ",\"date_uploaded_unix\":" + i + "}").getAsJsonObject();
        JsonArray genreList = new JsonArray();
        for (String genre : genres)
            genreList.add(new JsonParser().parse("\"" + genre + "\""));
        movie.add("genres", genreList);
        return movie;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle(50);
        }
    }

    /** Runs the main looper for the given time in short steps, so that answers can arrive meanwhile. */
    static void settle(long millis) {
        for (long step = 0; step < millis; step += 50)
            idle(50);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
