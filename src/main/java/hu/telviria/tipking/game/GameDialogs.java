/*
 * Builds the in-game dialogs for a single-player round: a level banner, an intro banner, a
 * round-start banner, a round summary and two message boxes. The banners reuse one round layout,
 * fill a 10-step progress bar and close themselves after one second through Handler posts, so the
 * methods must run on a thread with a Looper, normally the UI thread. The summary and two-line
 * message boxes wait for OK and then call nextTurn or onTimeUp on the NewGameFragment, which is
 * how control returns to the game. Every dialog is non-cancelable.
 */
package hu.telviria.tipking.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import hu.telviria.tipking.NewGameFragment;
import hu.telviria.tipking.R;

public class GameDialogs {
    String[] labels;

    /**
     * Shows the level name for cskezd, which must be 1 to 10 since levels has 11 slots and slot 0
     * is a blank. The bar moves from cskezd - 1 to cskezd at 700 ms, and the dialog closes itself
     * at 1000 ms.
     */
    public void showRoundLevel(final Context context, final NewGameFragment q, final int cskezd) {
        final String levels[] = {"", context.getString(R.string.level1), context.getString(R.string.level2),
                context.getString(R.string.level3), context.getString(R.string.level4), context.getString(R.string.level5),
                context.getString(R.string.level6), context.getString(R.string.level7), context.getString(R.string.level8),
                context.getString(R.string.level9), context.getString(R.string.level10)};
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_round);
        d.setCancelable(false);

        final TextView levelt = (TextView) d.findViewById(R.id.round_level);
        final ProgressBar p = (ProgressBar) d.findViewById(R.id.progressBar1);
        levelt.setText(levels[cskezd]);
        p.setMax(10);
        p.setProgress(cskezd - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                p.setProgress(cskezd);
            }
        }, 700);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                d.cancel();
            }
        }, 1000);
        d.show();
    }

    /**
     * Shows the gamemindent text over a full bar, 10 of 10, and closes after one second; nothing
     * is called back, so the caller continues on its own timing.
     */
    public void showIntro(final Context context, NewGameFragment q) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_round);
        d.setCancelable(false);

        final TextView levelt = (TextView) d.findViewById(R.id.round_level);
        final ProgressBar p = (ProgressBar) d.findViewById(R.id.progressBar1);
        levelt.setText(context.getString(R.string.gamemindent));
        p.setMax(10);
        p.setProgress(10);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                d.cancel();
            }
        }, 1000);
        d.show();
    }

    /**
     * Shows the round title for cskezd, valid from 1 to 11: slots 1 to 10 are round names and slot
     * 11 holds the uccso string. The bar's maximum is 10 and ProgressBar clamps larger values, so
     * for cskezd 11 it starts at 10 and stays full, while for cskezd 4 it goes from 3 to 4 at 700
     * ms. Errors in that delayed update are ignored.
     */
    public void showRoundStart(final Context context, final NewGameFragment q, final int cskezd) {
        final String rounds[] = {"",context.getString(R.string.round1), context.getString(R.string.round2),
                context.getString(R.string.round3),context.getString(R.string.round4), context.getString(R.string.round5), context.getString(R.string.round6),
                context.getString(R.string.round7), context.getString(R.string.round8), context.getString(R.string.round9), context.getString(R.string.round10),
                context.getString(R.string.uccso)};
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_round);
        d.setCancelable(false);

        final TextView levelt = (TextView) d.findViewById(R.id.round_level);
        final ProgressBar p = (ProgressBar) d.findViewById(R.id.progressBar1);
        levelt.setText(rounds[cskezd]);
        p.setMax(10);
        p.setProgress(cskezd - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    p.setProgress(cskezd);
                } catch (Exception e){
                }
            }
        }, 700);
        // Closing at 1000 ms leaves the final bar step on screen for about 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                d.cancel();
            }
        }, 1000);
        d.show();
    }

    /**
     * Round summary: tc, cc and bc fill three rows, and i shows as '+ i' and as the bar's fill out
     * of 1000, so an i of 250 fills a quarter. After one second the row shows ii with the
     * time-bonus label instead. OK asks q for the next turn, then closes.
     */
    public void showRoundEnd(final Context context, final NewGameFragment q, final String tc, final String cc, final String bc, final int i, final int ii) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_sround_end);
        d.setCancelable(false);
        final TextView levelt = (TextView) d.findViewById(R.id.roundend_correct);
        final TextView levelt1 = (TextView) d.findViewById(R.id.roundend_currtip);
        final TextView levelt2 = (TextView) d.findViewById(R.id.roundend_tip);
        final TextView levelt3= (TextView) d.findViewById(R.id.roundend_textketto);
        ImageButton b = (ImageButton) d.findViewById(R.id.roundend_ok);
        final ProgressBar p = (ProgressBar) d.findViewById(R.id.progressBar1);
        levelt1.setText(tc);
        levelt.setText(cc);
        levelt2.setText(bc);
        levelt3.setText("+ " + String.valueOf(i));
        p.setMax(1000);
        p.setProgress(i);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    levelt3.setText("+ " + String.valueOf(ii) + " " + context.getString(R.string.gametimebonus));
                } catch (Exception e){
                }
            }
        }, 1000);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                q.nextTurn();
                d.cancel();
            }
        });
        d.show();
    }

    /**
     * Shows a name line and a message line; OK tells q that time is up before closing, so the
     * game's time-up handling waits for this tap.
     */
    public void showSimpleTwoLine(final Context context, final NewGameFragment q, String nev, String text) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_simple);
        d.setCancelable(false);
        final TextView levelt = (TextView) d.findViewById(R.id.simpled_text);
        final TextView levelt2 = (TextView) d.findViewById(R.id.simpled_textketto);
        ImageButton b = (ImageButton) d.findViewById(R.id.simpled_ok);
        levelt.setText(nev);
        levelt2.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                q.onTimeUp();
                d.cancel();
            }
        });
        d.show();
    }

    /**
     * Message box that either of its two buttons closes; back and outside taps are disabled.
     */
    void showMessage(final Context context, final NewGameFragment q, String text) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_simple);
        d.setCancelable(false);
        final TextView levelt = (TextView) d.findViewById(R.id.simpled_text);
        ImageButton b = (ImageButton) d.findViewById(R.id.simpled_ok);
        ImageButton b2 = (ImageButton) d.findViewById(R.id.simpled_close);
        levelt.setText(text);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });
        d.show();
    }

    public void setup(DialogFragment d, NewGameFragment o){

    }
}
