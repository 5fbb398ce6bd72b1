/*
 * Boots MainActivity under Robolectric, checks that the menu's four buttons carry their English
 * labels in order, and renders the whole window into a PNG file for inspection.
 */
package hu.telviria.tipking;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing produce real pixels rather than an empty bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** The app's start: prints the menu's buttons and draws the screen to target/menu.png. */
    @Test
    public void startsToMenu() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // ids and texts are parallel arrays: the button with the i-th id must show the i-th label.
        int[] ids = {R.id.main_single, R.id.main_multi, R.id.main_toplist, R.id.main_settings};
        String[] texts = {"Single game", "Multiplayer", "Top list", "Settings"};
        for (int i = 0; i < ids.length; i++) {
            String text = ((Button) activity.findViewById(ids[i])).getText().toString();
            System.out.println("menu button: " + text);
            assertEquals(texts[i], text);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Writing target/menu.png fails if no
        // target directory exists under the working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
