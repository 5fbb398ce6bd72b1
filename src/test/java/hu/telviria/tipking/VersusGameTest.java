/*
 * Robolectric tests that drive MainActivity through its computer and two-player games and its back
 * key, by tapping views, typing tips through the Ui helpers and letting time pass with idle. Each
 * game test finds the correct number for the shown question in the map from
 * SingleGameTest.answers, keyed by question text, and plays a scripted round after round. After
 * each round it checks the dialog texts and score views. At the end it checks the final dialog and
 * that tapping it returns to the menu, where main_single exists again.
 */
package hu.telviria.tipking;

import static hu.telviria.tipking.Ui.dialog;
import static hu.telviria.tipking.Ui.idle;
import static hu.telviria.tipking.Ui.tap;
import static hu.telviria.tipking.Ui.text;
import static hu.telviria.tipking.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersusGameTest {

    /**
     * Typed as the losing tip in the game tests whenever a player is scripted to lose a round.
     */
    private static final String MISS = "99999999";

    @Test
    public void vsComputerTiesFiveAllThenWinsTheExtraRound() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        Map<String, int[]> answers = SingleGameTest.answers(activity, "q_eng");

        tap(screen, R.id.main_multi);
        tap(dialog(), R.id.vsgep);
        assertEquals(activity.getString(R.string.newgame_start_vsgep), text(dialog(), R.id.simpled_text));
        tap(dialog(), R.id.simpled_ok);

        // Round 11 is the extra round, titled with the uccso string instead of "Round 11".
        for (int round = 1; round <= 11; round++) {
            String roundName = round == 11 ? activity.getString(R.string.uccso) : "Round " + round;
            assertEquals(roundName, text(dialog(), R.id.round_level));
            // Lets 1000 ms pass before the question text is read from the screen.
            idle(1000);
            // Element 0 of the answer array is the number a winning tip must equal.
            int target = answers.get(text(screen, R.id.game_q))[0];
            // the player wins rounds 1 to 5 and the extra round with exact tips, and misses 6 to 10
            boolean win = round <= 5 || round == 11;
            String tip = win ? String.valueOf(target) : MISS;
            type(screen, tip);
            tap(screen, R.id.bok);
            // Once the player has tipped, the input shows the gepjon text while the computer takes
            // its turn, and the 5000 ms idle lets the round-end dialog appear.
            assertEquals(activity.getString(R.string.gepjon), text(screen, R.id.gameinput));
            idle(5000);
            Dialog end = dialog();
            assertTrue(end.isShowing());
            assertEquals(activity.getString(R.string.gametip) + " " + tip, text(end, R.id.roundend_currtip));
            assertTrue(text(end, R.id.geptip).startsWith(activity.getString(R.string.geptip)));
            assertEquals(activity.getString(win ? R.string.winner : R.string.lose), text(end, R.id.winorlose));
            tap(end, R.id.roundend_ok);
            idle(500);
            // Player score after this round: rounds 1 to 5 add one each and round 11 adds one, so
            // round 8 gives 5 and round 11 gives 6.
            int won = Math.min(round, 5) + (round == 11 ? 1 : 0);
            assertEquals(String.valueOf(won), text(screen, R.id.textplayer1));
            // The computer's score is checked only from round 6, since it wins nothing before; min
            // caps it at 5, so round 7 gives 2 and round 11 gives 5.
            if (round > 5) {
                assertEquals(String.valueOf(Math.min(round, 10) - 5), text(screen, R.id.textgep));
            }
        }
        // At 5 to 5 after round 10, a round dialog must have shown the gamemindent text, so every
        // dialog shown during the test is searched for it.
        boolean tieShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView level = d.findViewById(R.id.round_level);
            tieShown |= level != null && activity.getString(R.string.gamemindent).equals(level.getText().toString());
        }
        assertTrue(tieShown);

        // The final dialog reports 6 to 5, with the player as final winner.
        Dialog end = dialog();
        assertEquals("6", text(end, R.id.playerp));
        assertEquals("5", text(end, R.id.gepp));
        assertEquals(activity.getString(R.string.finalwinner), text(end, R.id.vsend_winorlose));
        tap(end, R.id.roundend_ok);
        assertNotNull(activity.findViewById(R.id.main_single));
    }

    @Test
    public void oneVsOnePlaysTenRoundsToTheWinner() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        Map<String, int[]> answers = SingleGameTest.answers(activity, "q_eng");

        tap(screen, R.id.main_multi);
        tap(dialog(), R.id.onevsone);
        // an empty field keeps the default name; the second player types one, and it is saved
        assertEquals(activity.getString(R.string.playername1), ((EditText) dialog().findViewById(R.id.dplayername)).getHint());
        // The first name field is left empty, so player 1 keeps the hint name "Player 1", checked
        // below.
        tap(dialog(), R.id.roundend_ok);
        ((EditText) dialog().findViewById(R.id.dplayername)).setText("Bob");
        tap(dialog(), R.id.roundend_ok);
        // The typed second name is stored under key "player2" in the TetrisPrefsFile preferences.
        assertEquals("Bob", activity.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE).getString("player2", null));
        assertEquals("Player 1", text(screen, R.id.textplayer1name));
        assertEquals("Bob", text(screen, R.id.textplayer2name));

        // Each round: player 1 tips, then Bob tips on the same question, and the closer tip wins;
        // player 1 is scripted to win rounds 1 to 6.
        for (int round = 1; round <= 10; round++) {
            // player 1 wins the first six rounds
            boolean firstWins = round <= 6;
            assertEquals("Round " + round, text(dialog(), R.id.round_level));
            assertEquals("Player 1 " + activity.getString(R.string.tippel), text(dialog(), R.id.round_name));
            tap(dialog(), R.id.roundend_ok);
            int target = answers.get(text(screen, R.id.game_q))[0];
            type(screen, firstWins ? String.valueOf(target) : MISS);
            tap(screen, R.id.bok);
            assertEquals("Bob " + activity.getString(R.string.tippel), text(dialog(), R.id.round_name));
            tap(dialog(), R.id.roundend_ok);
            // Bob must get the same question as player 1, or the two tips could not be compared.
            assertEquals(target, answers.get(text(screen, R.id.game_q))[0]);
            type(screen, firstWins ? MISS : String.valueOf(target));
            tap(screen, R.id.bok);

            Dialog end = dialog();
            assertEquals("Bob " + activity.getString(R.string.tippje) + " " + (firstWins ? MISS : target),
                    text(end, R.id.geptip));
            // The first OK keeps the same dialog open and fills in the winner line, and the second
            // OK closes it.
            tap(end, R.id.roundend_ok);
            assertEquals((firstWins ? "Player 1 " : "Bob ") + activity.getString(R.string.nyertekor),
                    text(end, R.id.winorlose));
            tap(end, R.id.roundend_ok);
            idle(500);
            // Scores after round 9 are 6 and 3, from min(round, 6) and max(round - 6, 0).
            assertEquals(String.valueOf(Math.min(round, 6)), text(screen, R.id.textp1));
            assertEquals(String.valueOf(Math.max(round - 6, 0)), text(screen, R.id.textp2));
            idle(500);
        }
        Dialog end = dialog();
        // After ten rounds the result is 6 to 4 for player 1.
        assertEquals("6", text(end, R.id.p1));
        assertEquals("4", text(end, R.id.p2));
        assertEquals("Player 1 " + activity.getString(R.string.win), text(end, R.id.winorlose));
        tap(end, R.id.roundend_ok);
        assertNotNull(activity.findViewById(R.id.main_single));
    }

    /**
     * Sends only an ACTION_DOWN back event, then idles with zero delay so the work it posts runs
     * before the assertions.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    @Test
    public void backKeyAsksTwiceOnTheMenuAndOpensTheExitDialogInAGame() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // other keys, such as volume, go on to the default handling
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // On the menu, the first back only shows the exit_again toast.
        back(activity);
        assertEquals(activity.getString(R.string.exit_again),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertFalse(activity.isFinishing());
        // After 1500 ms the next back counts as a first press again and does not finish; a third
        // back right after it does.
        idle(1500);
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        // In a running single game, back opens the exitkerdojel dialog: close keeps the game
        // screen, and OK returns to the menu.
        activity = Robolectric.setupActivity(MainActivity.class);
        tap(activity.getWindow().getDecorView(), R.id.main_single);
        tap(dialog(), R.id.simpled_ok);
        back(activity);
        Dialog exit = dialog();
        assertEquals(activity.getString(R.string.exitkerdojel), text(exit, R.id.simpled_text));
        tap(exit, R.id.simpled_close);
        assertFalse(exit.isShowing());
        assertNotNull(activity.findViewById(R.id.game_q));
        back(activity);
        tap(dialog(), R.id.simpled_ok);
        assertNotNull(activity.findViewById(R.id.main_single));
    }
}
