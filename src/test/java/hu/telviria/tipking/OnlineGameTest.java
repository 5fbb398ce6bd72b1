/*
 * Drives two MainActivity instances in one Robolectric process as two online players and checks
 * the shared game from each side: the ready counter, chat, ten scored rounds, the final tally and
 * a player leaving mid-game. Both activities show dialogs at the same time, so Ui.dialog(activity)
 * picks out each player's own dialog. Two further tests call OnlineGame's closeness rule and
 * MainActivity's message byte helpers directly, with no screen.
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
import android.widget.TextView;

import hu.telviria.tipking.game.OnlineGame;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    /**
     * An eight-digit tip far from any answer, typed by the player who is meant to lose a round.
     */
    private static final String MISS = "99999999";

    /** Starts an activity whose player, under that name, chooses online from the menu. */
    private static MainActivity joinOnline(String name) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The name is stored before the menu is tapped so that the player joins under it; the chat
        // lines asserted later begin with these names.
        activity.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE).edit().putString("username", name).commit();
        tap(activity.getWindow().getDecorView(), R.id.main_multi);
        tap(dialog(activity), R.id.bonline);
        return activity;
    }

    private static String screenText(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void twoPlayersChatAndPlayTenRounds() throws Exception {
        MainActivity anna = joinOnline("Anna");
        MainActivity bob = joinOnline("Bob");
        Map<String, int[]> answers = SingleGameTest.answers(anna, "q_eng");

        for (int round = 1; round <= 10; round++) {
            Dialog annaStart = dialog(anna);
            Dialog bobStart = dialog(bob);
            // The start dialog counts ready players. It reads 0/2 at first, 1/2 on both sides
            // after Anna's OK, and 2/2 after Bob's.
            assertEquals("0/2", text(annaStart, R.id.simpled_textketto));
            if (round == 1) {
                tap(bobStart, R.id.c2);
                assertEquals("> Bob: " + anna.getString(R.string.chatgl) + "\n", text(annaStart, R.id.chat));
                // Nine chat lines from Anna are sent, each followed by three seconds. The test
                // expects her tenth tap to be refused with the onlinenomore toast.
                for (int i = 1; i <= 9; i++) {
                    tap(annaStart, R.id.c1);
                    idle(3000);
                }
                assertTrue(text(bobStart, R.id.chat).endsWith("> Anna: " + anna.getString(R.string.chathi) + "\n"));
                tap(annaStart, R.id.c1);
                assertEquals(anna.getString(R.string.onlinenomore),
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
            }
            tap(annaStart, R.id.simpled_ok);
            assertEquals("1/2", text(annaStart, R.id.simpled_textketto));
            assertEquals("1/2", text(bobStart, R.id.simpled_textketto));
            tap(bobStart, R.id.simpled_ok);
            assertEquals("round " + round, "2/2", text(annaStart, R.id.simpled_textketto));
            assertEquals("2/2", text(bobStart, R.id.simpled_textketto));
            idle(1000);

            String question = screenText(anna, R.id.game_q);
            assertEquals(question, screenText(bob, R.id.game_q));
            int target = answers.get(question)[0];
            // Anna wins the first six rounds
            boolean annaWins = round <= 6;
            // The winner types the exact answer and the loser types MISS, so the round's winner
            // never depends on the times.
            type(anna.getWindow().getDecorView(), annaWins ? String.valueOf(target) : MISS);
            tap(anna.getWindow().getDecorView(), R.id.bok);
            type(bob.getWindow().getDecorView(), annaWins ? MISS : String.valueOf(target));
            tap(bob.getWindow().getDecorView(), R.id.bok);

            Dialog annaEnd = dialog(anna);
            Dialog bobEnd = dialog(bob);
            assertEquals(anna.getString(R.string.metip) + " " + (annaWins ? target : MISS), text(annaEnd, R.id.roundend_currtip));
            assertEquals(anna.getString(R.string.opptip) + " " + (annaWins ? MISS : target), text(annaEnd, R.id.geptip));
            // Each side shows the other's figure, so Anna's correct-answer line must match Bob's
            // geptime view.
            assertEquals(text(annaEnd, R.id.roundend_correct), text(bobEnd, R.id.geptime));
            // The first OK on each end dialog shows the round's winner in winorlose; the second OK
            // closes it for the next round.
            tap(annaEnd, R.id.roundend_ok);
            tap(bobEnd, R.id.roundend_ok);
            assertEquals(anna.getString(annaWins ? R.string.winner : R.string.oppwinr), text(annaEnd, R.id.winorlose));
            assertEquals(bob.getString(annaWins ? R.string.oppwinr : R.string.winner), text(bobEnd, R.id.winorlose));
            tap(annaEnd, R.id.roundend_ok);
            tap(bobEnd, R.id.roundend_ok);
            idle(1000);
        }
        Dialog annaEnd = dialog(anna);
        Dialog bobEnd = dialog(bob);
        // Six rounds went to Anna and four to Bob, and each side shows its own count in p1.
        assertEquals("6", text(annaEnd, R.id.p1));
        assertEquals("4", text(annaEnd, R.id.p2));
        assertEquals("4", text(bobEnd, R.id.p1));
        assertEquals("6", text(bobEnd, R.id.p2));
        assertEquals(anna.getString(R.string.youwin), text(annaEnd, R.id.winorlose));
        assertEquals(bob.getString(R.string.oppwin), text(bobEnd, R.id.winorlose));
        tap(annaEnd, R.id.roundend_ok);
        tap(bobEnd, R.id.roundend_ok);
        assertNotNull(anna.findViewById(R.id.main_single));
        assertNotNull(bob.findViewById(R.id.main_single));
    }

    @Test
    public void leavingMidGameTellsTheOtherPlayer() {
        MainActivity anna = joinOnline("Anna");
        MainActivity bob = joinOnline("Bob");
        tap(dialog(anna), R.id.simpled_ok);
        tap(dialog(bob), R.id.simpled_ok);
        idle(1000);

        // Back during the game asks Anna to confirm, and idle(0) lets that dialog appear before it
        // is tapped.
        anna.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        tap(dialog(anna), R.id.simpled_ok);
        assertNotNull(anna.findViewById(R.id.main_single));

        Dialog left = dialog(bob);
        assertEquals(bob.getString(R.string.oppexit), text(left, R.id.simpled_text));
        tap(left, R.id.simpled_ok);
        assertNotNull(bob.findViewById(R.id.main_single));
    }

    @Test
    public void closerGuessWinsTheRoundAndATieGoesToTheFaster() {
        // Distance is checked first. With answer 50, tips 47 and 54 are 3 and 4 away, so mine is
        // closer; with answer 60 they are 13 and 6 away, so it is not. Tips 45 and 55 tie at 5,
        // and then the smaller time wins: 3000 beats 4000, but equal times of 4000 do not count as
        // mine being closer.
        OnlineGame game = new OnlineGame();
        game.setMyTip(47);
        game.setOpponentTip(54);
        assertTrue(game.isMyGuessCloser(50));
        assertFalse(game.isMyGuessCloser(60));
        game.setMyTip(45);
        game.setOpponentTip(55);
        game.setMyTime(3000);
        game.setOpponentTime(4000);
        assertTrue(game.isMyGuessCloser(50));
        game.setMyTime(4000);
        assertFalse(game.isMyGuessCloser(50));
    }

    @Test
    public void messagesRoundTripThroughTheByteHelpers() {
        // The message holds the int's four bytes and then a one-byte tag at index 4. Decoding
        // gives the int back, including the largest tip and a negative value.
        byte[] message = MainActivity.intToBytesBigEndian('T', 258);
        assertEquals(5, message.length);
        assertEquals('T', message[4]);
        assertEquals(258, MainActivity.bytesToIntBigEndian(message));
        assertEquals(99999999, MainActivity.bytesToIntBigEndian(MainActivity.intToBytesBigEndian('E', 99999999)));
        assertEquals(-1, MainActivity.bytesToIntBigEndian(MainActivity.intToBytesBigEndian('C', -1)));
    }
}
