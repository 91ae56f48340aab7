/*
 * Runs the app once as a manual check rather than an assertion test. It serves a movie file to the
 * stub server and waits until the first latest row has its cover. It then prints the titles of the
 * rows on screen and saves a screenshot. NATIVE graphics mode makes Robolectric draw real pixels,
 * so the saved image shows the actual layout.
 */
package selvovel.moviebrowser1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import selvovel.moviebrowser1.activity.MainActivity;
import ytsstub.YtsServer;

/**
 * The start (mvn -B test -Dtest=Launch): MainActivity against the stub server with stubs/' movies
 * (or -Dmovies=FILE); prints the latest list's titles and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The "movies" system property picks another JSON file; without it, the bundled
        // stubs/yts/movies.json is used.
        MainActivity activity = Api.start(YtsServer.read(new File(System.getProperty("movies", "stubs/yts/movies.json"))));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.movieRecycler);
        Api.await(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.movieImage)).getDrawable() != null);
        // A further half second of looper time lets the other rows' images arrive before the
        // screen is drawn.
        Api.idle(500);
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("Latest: " + ((TextView) list.getChildAt(i).findViewById(R.id.movieName)).getText());

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. The quality of 100 has no effect,
        // since PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
