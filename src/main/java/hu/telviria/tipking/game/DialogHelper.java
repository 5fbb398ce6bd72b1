/*
 * Builds the full-screen game dialogs on the context passed in: a self-closing level banner, a
 * round summary, a plain message box and the multiplayer menu. Every dialog uses the same Dialog
 * style and is non-cancelable, so it closes only through its own buttons or timers. Timed steps
 * are posted with Handler objects created inside the calling method, so these methods must run on
 * a thread with a Looper, normally the UI thread. Button handlers call back into the
 * NewGameFragment or the MainFragment's listener before cancelling the dialog.
 */
package hu.telviria.tipking.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.telviria.tipking.MainFragment;
import hu.telviria.tipking.NewGameFragment;
import hu.telviria.tipking.R;

public class DialogHelper {

    /**
     * Shows the level banner for cskezd, which must be 1 to 10 because it indexes the 11-entry
     * levels array whose slot 0 is a blank. The bar starts one step behind, steps to cskezd after
     * 700 ms, and the dialog closes itself at 1000 ms; for cskezd 3 the bar reads 2 of 10, then 3
     * of 10.
     */
    public void showLevel(final Context context, final NewGameFragment q, final int cskezd) {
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
        // Closing at 1000 ms leaves the bar's last step on screen for about 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                d.cancel();
            }
        }, 1000);
        d.show();
    }

    /**
     * Shows a round summary: tc, cc and bc fill the three text rows, and i shows as '+ i' and as
     * the bar's fill out of 1000. One second later the same row switches to ii with the time-bonus
     * label, and a failure in that delayed update is swallowed. Only the OK button closes the
     * dialog, and it asks q for the next turn first.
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
     * Shows text in the simple layout; since back and outside taps are disabled, the cancel in the
     * OK button's handler is the only way this dialog closes.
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
                // Close button does nothing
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

    /**
     * Offers the multiplayer choices; each game choice hands a GameMode, or a quick-match request,
     * to the MainFragment's listener before the dialog closes.
     */
    public void showMultiplayerMenu(final Context context, final MainFragment q) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_multi);
        // Only the four option views below close this dialog: vs. computer and one vs. one start
        // their game, online looks for a quick match, and bmulti only closes it.
        d.setCancelable(false);
        final Button bmulti = (Button) d.findViewById(R.id.bmulti);
        final Button bonline = (Button) d.findViewById(R.id.bonline);
        final RelativeLayout rlvsgep = (RelativeLayout) d.findViewById(R.id.vsgep);
        final RelativeLayout rlonevsone = (RelativeLayout) d.findViewById(R.id.onevsone);
        rlvsgep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q.getListener().startGame(GameMode.VSTIPKING);
                d.cancel();
            }
        });
        rlonevsone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q.getListener().startGame(GameMode.ONEVSONE);
                d.cancel();
            }
        });
        bmulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        bonline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q.getListener().onQuickMatch();
                d.cancel();
            }
        });
        d.show();
    }


}
