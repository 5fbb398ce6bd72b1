package hu.telviria.tipking;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsToMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] ids = {R.id.main_single, R.id.main_multi, R.id.main_toplist, R.id.main_settings};
        String[] texts = {"Single game", "Multiplayer", "Top list", "Settings"};
        for (int i = 0; i < ids.length; i++) {
            String text = ((Button) activity.findViewById(ids[i])).getText().toString();
            System.out.println("menu button: " + text);
            assertEquals(texts[i], text);
        }
    }
}
