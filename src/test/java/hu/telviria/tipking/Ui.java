/*
 * Lets the tests act like a player on Robolectric's paused main looper. tap runs the work that a
 * click posts, text reads a TextView by id, and dialog finds the dialog to act on. idle moves the
 * looper clock forward so that timers fire.
 */
package hu.telviria.tipking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Taps and reads the app's screens and dialogs as a player does, on Robolectric's main looper. */
final class Ui {
    private Ui() {
    }

    static void idle(long millis) {
        // Runs the tasks due within millis, so idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Clicks often post work, so that work runs here before the caller reads the screen.
        idle(0);
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog that this activity showed. */
    static Dialog dialog(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            // A dialog's context may wrap the activity, so base contexts are unwrapped until the
            // activity or a plain context is reached.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Types a number on the game's keypad. */
    static void type(View root, String digits) {
        int[] keys = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9};
        for (char c : digits.toCharArray()) {
            // Only digits are allowed; any other character gives an index outside 0 to 9 and
            // throws.
            tap(root, keys[c - '0']);
        }
    }
}
