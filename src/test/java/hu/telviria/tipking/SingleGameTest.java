/*
 * Plays a full ten-round single game on the real screen, checking each round's rating and score
 * and then the final save to the top list. The shipped questions.json supplies each answer. A
 * second test sets the game fragment's private fields by reflection and checks the scoring
 * arithmetic and the rating bands directly. The online and settings tests also call answers, to
 * look up a question by its displayed text.
 */
package hu.telviria.tipking;

import static hu.telviria.tipking.Ui.dialog;
import static hu.telviria.tipking.Ui.idle;
import static hu.telviria.tipking.Ui.tap;
import static hu.telviria.tipking.Ui.text;
import static hu.telviria.tipking.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {

    /** Question text in one language (q_eng, q_hun) to {answer, scoring step}, from the shipped asset. */
    static Map<String, int[]> answers(MainActivity activity, String language) throws Exception {
        // The \A delimiter makes the scanner return the whole asset as one token. Question text
        // becomes the key, so two questions with identical text would keep only the last one's
        // numbers.
        JSONArray array = new JSONArray(new Scanner(activity.getAssets().open("questions.json"), "UTF-8")
                .useDelimiter("\\A").next());
        Map<String, int[]> answers = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject q = array.getJSONObject(i);
            answers.put(q.getString(language), new int[] {q.getInt("g"), q.getInt("arany")});
        }
        return answers;
    }

    @Test
    public void playsTenQuestionsToTheTopList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        Map<String, int[]> answers = answers(activity, "q_eng");

        tap(screen, R.id.main_single);
        assertEquals(activity.getString(R.string.newgame_start), text(dialog(), R.id.simpled_text));
        tap(dialog(), R.id.simpled_ok);

        int score = 0;
        for (int round = 1; round <= 10; round++) {
            assertEquals("Level " + round, text(dialog(), R.id.round_level));
            idle(1000);
            int[] question = answers.get(text(screen, R.id.game_q));
            int target = question[0];
            String tip;
            if (round == 1) {
                // no digits yet: OK asks for a tip; a digit and delete go back to the prompt
                tap(screen, R.id.bok);
                assertEquals(activity.getString(R.string.needtip), text(screen, R.id.gameinput));
                type(screen, "5");
                assertEquals("5", text(screen, R.id.gameinput));
                tap(screen, R.id.bdelete);
                assertEquals(activity.getString(R.string.newgame_tip), text(screen, R.id.gameinput));
            }
            if (round == 2) {
                // time runs out and what was typed is submitted: a total miss scores nothing
                tip = "99999999";
                // Nine nines are typed, but the end dialog is expected to show eight, so the input
                // keeps at most eight digits. Sixteen seconds outlast the round clock, and the
                // total score does not change.
                type(screen, tip + "9");
                idle(16000);
            } else {
                // Even rounds type the exact answer. Odd rounds type the answer plus three scoring
                // steps: for example, answer 120 with step 10 gives tip 150.
                tip = String.valueOf(round % 2 == 0 ? target : target + 3 * question[1]);
                type(screen, tip);
                // The seconds left are read just before OK, so the time bonus can be predicted.
                int seconds = Integer.parseInt(text(screen, R.id.gametime));
                tap(screen, R.id.bok);
                // An exact tip earns 1000, while three steps off costs 10 + 3 * 50 = 160 and
                // leaves 840. Each remaining second then adds 50, so 840 with 7 seconds left gives
                // 1190.
                int points = tip.equals(String.valueOf(target)) ? 1000 : 1000 - (10 + 3 * 50);
                score += points + seconds * 50;
            }
            Dialog end = dialog();
            // Round 2's total miss rates gamerate7, the exact even rounds rate gamerate1, and the
            // three-step misses of the odd rounds rate gamerate3.
            int rating = round == 2 ? R.string.gamerate7 : round % 2 == 0 ? R.string.gamerate1 : R.string.gamerate3;
            assertEquals(activity.getString(rating), text(end, R.id.roundend_tip));
            assertEquals(activity.getString(R.string.gametip) + " " + tip, text(end, R.id.roundend_currtip));
            assertEquals(activity.getString(R.string.gamecorrect) + " " + target, text(end, R.id.roundend_correct));
            assertEquals(score + " " + activity.getString(R.string.gamepoint), text(screen, R.id.gamepoint));
            tap(end, R.id.roundend_ok);
        }

        // the top list asks for a name: the default and an empty name are refused
        Dialog name = dialog();
        assertEquals(score + " " + activity.getString(R.string.gamepoint), text(name, R.id.dpoint));
        EditText field = name.findViewById(R.id.editText1);
        // OK with the field untouched shows needname, and an empty name keeps the dialog open.
        // Only a real name closes it and saves the row.
        tap(name, R.id.roundend_ok);
        assertEquals(activity.getString(R.string.needname), text(name, R.id.dgameend));
        field.setText("");
        tap(name, R.id.roundend_ok);
        assertTrue(name.isShowing());
        field.setText("Anna");
        tap(name, R.id.roundend_ok);
        assertTrue(!name.isShowing());

        ListView list = screen.findViewById(R.id.toplistView);
        // Robolectric starts each test with empty app storage, so this game's row is at position
        // 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", text(row, R.id.nameTextView));
        assertEquals(score + " " + activity.getString(R.string.gamepoint), text(row, R.id.gameTextView));
    }

    private static Object call(Object target, String method, int arg) throws Exception {
        Method m = NewGameFragment.class.getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        return m.invoke(target, arg);
    }

    private static void set(Object target, String field, int value) throws Exception {
        Field f = NewGameFragment.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(target, value);
    }

    @Test
    public void scoringAndRatingRules() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tap(activity.getWindow().getDecorView(), R.id.main_single);
        NewGameFragment game = activity.gameFragment;
        set(game, "targetValue", 1000);
        set(game, "divisor", 20);
        set(game, "secondsLeft", 12);
        // a miss of 100 with divisor 20 costs 10 + 5 * 50, and 12 seconds add 600
        assertEquals("1340", call(game, "calculateScore", 900));
        // divisor 0 counts as a total miss: no points and no time bonus
        set(game, "divisor", 0);
        assertEquals("1340", call(game, "calculateScore", 900));
        set(game, "divisor", 20);
        set(game, "secondsLeft", 0);
        // The asserted values show a running total. First 1000 minus the 260 penalty plus the 600
        // bonus gives 1340. Divisor 0 adds nothing, so the total stays 1340, and an exact 1000
        // with no seconds left raises it to 2340.
        assertEquals("2340", call(game, "calculateScore", 1000));

        // Each pair holds a value and the rating expected for it. The values sit at band edges, so
        // 100 and 99 fall on opposite sides of the lowest band.
        int[][] bands = {{1000, R.string.gamerate1}, {950, R.string.gamerate2}, {850, R.string.gamerate3},
                {700, R.string.gamerate4}, {500, R.string.gamerate5}, {100, R.string.gamerate6}, {99, R.string.gamerate7}};
        for (int[] band : bands) {
            assertEquals(activity.getString(band[1]), call(game, "getRateMessage", band[0]));
        }
    }
}
