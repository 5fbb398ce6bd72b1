/*
 * Checks the top list from three ways in: the end of a single game, which asks for a name and
 * saves the score; the menu button, which asks nothing; and a system recreation. It also covers
 * the database's ordering, sending a saved row to the leaderboard by long press, and the
 * interstitial schedule, which it observes through log lines. saveGame skips the playing by
 * calling onSingleGameOver directly.
 */
package hu.telviria.tipking;

import static hu.telviria.tipking.Ui.dialog;
import static hu.telviria.tipking.Ui.idle;
import static hu.telviria.tipking.Ui.tap;
import static hu.telviria.tipking.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.telviria.tipking.caramel.AdScheduler;
import hu.telviria.tipking.data.ToplistDatabase;
import hu.telviria.tipking.data.ToplistEntry;

import gameservice.Leaderboard;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToplistTest {

    /** Ends a single game with this score and saves it under this name, as the top list asks. */
    private static void saveGame(MainActivity activity, int score, String name) {
        activity.onSingleGameOver(score, 1);
        // Lets the name dialog show before it is fetched.
        idle(0);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(name);
        tap(dialog, R.id.roundend_ok);
    }

    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void savedGamesAreListedBestFirstAndAgainPlaysANewGame() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        saveGame(activity, 3000, "Anna");
        // After a saved game, bagain starts a new game rather than returning to the menu.
        tap(activity.getWindow().getDecorView(), R.id.bagain);
        assertNotNull(activity.findViewById(R.id.game_q));
        assertEquals(activity.getString(R.string.newgame_start), text(dialog(), R.id.simpled_text));
        // A fresh activity still lists Anna's row, so entries persist in storage and not in the
        // activity.
        activity = Robolectric.setupActivity(MainActivity.class);
        saveGame(activity, 7000, "Bob");

        ListView list = activity.findViewById(R.id.toplistView);
        assertEquals(2, list.getAdapter().getCount());
        // Ranks start at 1 and follow the points, so Bob's 7000 comes first although it was saved
        // later.
        assertEquals("1", row(list, 0, R.id.topTextView));
        assertEquals("Bob", row(list, 0, R.id.nameTextView));
        assertEquals("7000 " + activity.getString(R.string.gamepoint), row(list, 0, R.id.gameTextView));
        assertEquals("2", row(list, 1, R.id.topTextView));
        assertEquals("Anna", row(list, 1, R.id.nameTextView));
        // only a score of 5000 or more is submitted after a game
        assertTrue(Leaderboard.getScores().contains(7000));
        assertTrue(!Leaderboard.getScores().contains(3000));
    }

    @Test
    public void topListFromTheMenuAsksNoNameAndBackReturnsToTheMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        tap(screen, R.id.main_toplist);
        // Reached from the menu, bagain returns to the menu instead.
        tap(screen, R.id.bagain);
        assertNotNull(screen.findViewById(R.id.main_single));
        // a top list that the system restores has no game result to save either
        tap(screen, R.id.main_toplist);
        controller.recreate();
        idle(0);
        assertNotNull(controller.get().findViewById(R.id.toplistView));
        // No dialog was shown at any point, so no name prompt appeared, even after recreation.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressSubmitsARowAndTheLeaderboardShowsIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        saveGame(activity, 4321, "Cleo");
        ListView list = activity.findViewById(R.id.toplistView);
        // The long-press listener is called directly on row 0, the only row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tap(activity.getWindow().getDecorView(), R.id.bleader);
        String shown = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString();
        assertTrue(shown, shown.contains("4321"));
    }

    private static int adsOpened() {
        int opened = 0;
        // Each opened interstitial is counted by this exact message under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("###")) {
            opened += item.msg.equals("SDK is opened") ? 1 : 0;
        }
        return opened;
    }

    @Test
    public void adSchedulerShowsTheFirstInterstitialAfterItsDelay() throws Exception {
        // firstRun is a static field, so reflection sets it back to true to force the first-run
        // path.
        Field firstRun = AdScheduler.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.setBoolean(null, true);
        Robolectric.setupActivity(MainActivity.class);
        idle(500);
        assertEquals(0, adsOpened());
        idle(500);
        assertEquals(1, adsOpened());
        // then one every 150 to 240 seconds
        idle(149_000);
        int early = adsOpened();
        idle(91_000);
        assertTrue(early < adsOpened());
    }

    @Test
    public void databaseListsPointsBestFirst() {
        ToplistDatabase db = new ToplistDatabase(RuntimeEnvironment.getApplication());
        // Points are stored as text. Sorted as strings, 90 would come before 6200 and 500, so the
        // expected order of 6200, 500, 90 shows a numeric sort.
        db.addEntry(new ToplistEntry("a", "500"));
        db.addEntry(new ToplistEntry("b", "6200"));
        db.addEntry(new ToplistEntry("c", "90"));
        List<ToplistEntry> entries = db.getEntries();
        assertEquals("6200", entries.get(0).getPoint());
        assertEquals("500", entries.get(1).getPoint());
        assertEquals("90", entries.get(2).getPoint());
    }
}
