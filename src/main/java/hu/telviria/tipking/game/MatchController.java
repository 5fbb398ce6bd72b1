/*
 * Keeps the state of a two-player match and shows its dialogs: name entry, the notice of whose
 * turn it is, the round result and the final score. Players live in a Vector where index 0 is the
 * first player and index 1 the second, while callers pass 1-based player numbers. recordResult
 * stores each player's tip and answer time, showVsRoundEnd then uses isFirstCloser to award one
 * point, and showVsEnd compares the totals. Player names persist in a SharedPreferences file so
 * the next name prompt can offer them as hints. Buttons hand control back to the NewGameFragment.
 */
package hu.telviria.tipking.game;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.telviria.tipking.NewGameFragment;
import hu.telviria.tipking.R;

import java.util.Random;
import java.util.Vector;

public class MatchController {

    /**
     * Match players, with index 0 as the first player; it must hold at least two entries before
     * any comparison or round dialog runs.
     */
    private Vector<Player> players;
    /**
     * Set when a round-result dialog opens and cleared by its first OK tap; it decides what the
     * next tap does.
     */
    private boolean awaitingNext;
    private boolean finished = false;

    /**
     * Compares answer times in milliseconds; equal times return false, so a tie on time goes to
     * the second player.
     */
    private boolean firstIsFaster() {
        return players.get(0).getElapsedMillis() < players.get(1).getElapsedMillis();
    }

    /**
     * Formats with two decimals in the default locale, so 12.5 becomes '12.50', or '12,50' where
     * the comma is the decimal mark.
     */
    private String formatSeconds(float seconds) {
        return String.format("%.2f", seconds);
    }

    /**
     * Reads the stored name from the TetrisPrefsFile preferences, under key player2 for the second
     * player and username for the first, falling back to the default name strings.
     */
    private String getPlayerName(Context context, boolean isSecond) {
        SharedPreferences prefs = context.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE);
        return isSecond ? prefs.getString("player2", context.getString(R.string.playername2))
                : prefs.getString("username", context.getString(R.string.playername1));
    }

    /**
     * Writes under the same file and keys that getPlayerName reads; commit writes synchronously on
     * the calling thread.
     */
    private void savePlayerName(String name, Context context, boolean isSecond) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE).edit();
        if (!isSecond) {
            editor.putString("username", name);
        } else {
            editor.putString("player2", name);
        }
        editor.commit();
    }

    /**
     * Replaces any existing players with count new ones named from names, which must hold at least
     * count entries.
     */
    public void createPlayers(int count, String[] names) {
        setPlayers(new Vector<>());
        for (int i = 0; i < count; i++) {
            players.add(new Player(names[i]));
        }
    }

    /**
     * Uses each player's stored wins value as that player's tip and picks the smaller distance to
     * actualResult. With actualResult 50, tips 45 and 57 give distances 5 and 7, so the first
     * player wins; tips 45 and 55 tie at 5, and the faster answer decides.
     */
    public boolean isFirstCloser(int actualResult) {
        int firstDiff = Math.abs(actualResult - players.get(0).getWins());
        int secondDiff = Math.abs(actualResult - players.get(1).getWins());
        if (firstDiff < secondDiff) {
            return true;
        } else if (firstDiff > secondDiff) {
            return false;
        } else {
            return firstIsFaster();
        }
    }

    public Vector<Player> getPlayers() {
        return players;
    }

    /**
     * Draws a random tip whose range grows with level: up to 15 gives 0 to 24, up to 50 gives 20
     * to 89, up to 100 gives 70 to 119, and so on, ending with 2100 to level + 2099 above 2015.
     * Level 30, for example, yields nextInt(70) + 20. A new Random is made on every call.
     */
    public int randomTipForLevel(int level) {
        Random rand = new Random();
        return  level <= 15 ? rand.nextInt(25) :
                level <= 50 ? rand.nextInt(70) + 20 :
                level <= 100 ? rand.nextInt(50) + 70 :
                level <= 500 ? rand.nextInt(400) + 150 :
                level <= 1000 ? rand.nextInt(500) + 550 :
                level <= 1500 ? rand.nextInt(500) + 1100 :
                level <= 2015 ? rand.nextInt(500) + 1515 : rand.nextInt(level) + 2100;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Asks for a player's name with the stored name as hint. An empty entry falls back to that
     * stored name, then the name is saved and passed to fragment.onNameEntered before the dialog
     * closes.
     */
    public void showNameInput(final Context context, final NewGameFragment fragment, final boolean isSecond) {
        final Dialog d1 = new Dialog(context, R.style.Dialog);
        d1.setContentView(R.layout.dialog_onevsone_input);
        d1.setCancelable(false);
        final TextView player = (TextView) d1.findViewById(R.id.dplayer);
        final EditText EditText1 = (EditText) d1.findViewById(R.id.dplayername);
        ImageButton ok = (ImageButton) d1.findViewById(R.id.roundend_ok);
        EditText1.setText("", TextView.BufferType.EDITABLE);
        EditText1.setHint(getPlayerName(context, isSecond));
        if (!isSecond)
            player.setText(context.getString(R.string.playernametitle1));
        else
            player.setText(context.getString(R.string.playernametitle2));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = EditText1.getText().toString();
                if (name.equalsIgnoreCase(""))
                    name = getPlayerName(context, isSecond);
                savePlayerName(name, context, isSecond);
                fragment.onNameEntered(name, isSecond);
                player.setText(name);
                d1.cancel();
            }
        });
        d1.show();
    }
    /**
     * Announces that player n, counted from 1, is to tip in round cskezd, valid from 1 to 11 as in
     * the rounds array. The bar steps from cskezd - 1 to cskezd at 700 ms. Only OK closes it: for
     * player 1 it calls nextTurn, and for any other player it starts the question timer.
     */
    public void showVsRound(final Context context, final NewGameFragment q, final int n, final int cskezd) {
        final String rounds[] = {"",context.getString(R.string.round1), context.getString(R.string.round2),
                context.getString(R.string.round3),context.getString(R.string.round4), context.getString(R.string.round5), context.getString(R.string.round6),
                context.getString(R.string.round7), context.getString(R.string.round8), context.getString(R.string.round9), context.getString(R.string.round10),
                context.getString(R.string.uccso)};
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_vsround);
        d.setCancelable(false);
        final TextView levelt = (TextView) d.findViewById(R.id.round_level);
        final TextView roundn = (TextView) d.findViewById(R.id.round_name);
        final ProgressBar p = (ProgressBar) d.findViewById(R.id.progressBar1);
        ImageButton b = (ImageButton) d.findViewById(R.id.roundend_ok);
        levelt.setText(rounds[cskezd]);
        p.setMax(10);
        p.setProgress(cskezd - 1);
        roundn.setText(players.get(n - 1).getName() + " " + context.getString(R.string.tippel));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    p.setProgress(cskezd);
                } catch (Exception e){
                }
            }
        }, 700);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (n == 1)
                    q.nextTurn();
                else
                    q.startQuestionTimer();

                d.cancel();
            }
        });
        d.show();
    }

    /**
     * Shows both players' points, tips and times in seconds, so 2345 ms shows as 2.35, along with
     * the correct answer. awaitingNext is set before the listener exists because the OK handler
     * reads it.
     */
    public void showVsRoundEnd(final Context context, final NewGameFragment q, final int actualResult) {
        this.awaitingNext = true;
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_onevsoneround_end);
        d.setCancelable(false);
        final TextView levelt = (TextView) d.findViewById(R.id.textp1);
        final TextView levelt2 = (TextView) d.findViewById(R.id.textp2);
        final TextView levelt1 = (TextView) d.findViewById(R.id.roundend_correct);
        final TextView levelt11 = (TextView) d.findViewById(R.id.roundend_currtip);
        final TextView levelt3= (TextView) d.findViewById(R.id.geptime);
        final TextView levelt4= (TextView) d.findViewById(R.id.geptip);
        final TextView tnyertektk = (TextView) d.findViewById(R.id.winorlose);
        final RelativeLayout b = (RelativeLayout) d.findViewById(R.id.layoutp1);
        final RelativeLayout b2 = (RelativeLayout) d.findViewById(R.id.layoutp2);
        ImageButton bb = (ImageButton) d.findViewById(R.id.roundend_ok);
        levelt.setText(String.valueOf(players.get(0).getPoints()));
        levelt2.setText(String.valueOf(players.get(1).getPoints()));
        levelt11.setText(players.get(0).getName() + " " + context.getString(R.string.tippje) + " " + String.valueOf(players.get(0).getWins()));
        levelt1.setText(formatSeconds(players.get(0).getElapsedMillis() / 1000f) + " " + context.getString(R.string.mp));
        levelt4.setText(players.get(1).getName() + " " + context.getString(R.string.tippje) + " " + String.valueOf(players.get(1).getWins()));
        levelt3.setText(formatSeconds(players.get(1).getElapsedMillis() / 1000f) + " " + context.getString(R.string.mp));
        tnyertektk.setText(context.getString(R.string.gamecorrect) + " " + String.valueOf(actualResult));
        // First click reveals the round winner, the second one closes the dialog
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (awaitingNext) {
                    awaitingNext = false;
                    // The round winner gets one point and a green card, the other player a red
                    // one, and the updated total is shown at once.
                    if (isFirstCloser(actualResult)) {
                        tnyertektk.setText(players.get(0).getName() + " " + context.getString(R.string.nyertekor));
                        b2.setBackgroundResource(R.drawable.layer_card_red);
                        b.setBackgroundResource(R.drawable.layer_card_green);
                        players.get(0).addPoints(1);
                        levelt.setBackgroundResource(R.drawable.layer_card_green);
                        levelt.setText(String.valueOf(players.get(0).getPoints()));
                    } else {
                        tnyertektk.setText(players.get(1).getName() + " " + context.getString(R.string.nyertekor));
                        b.setBackgroundResource(R.drawable.layer_card_red);
                        b2.setBackgroundResource(R.drawable.layer_card_green);
                        players.get(1).addPoints(1);
                        levelt2.setBackgroundResource(R.drawable.layer_card_green);
                        levelt2.setText(String.valueOf(players.get(1).getPoints()));
                    }
                } else {
                    // Second tap: hand over to the fragment's one-vs-one result step, then close.
                    q.showOneVsOneResult();
                    d.cancel();
                }
            }
        });
        d.show();
    }

    /**
     * Stores a player's tip in the wins field along with the answer time; player is 1-based. An
     * elapsed of -200 ms is stored as 800 ms.
     */
    public void recordResult(int player, int wins, long elapsed) {
        players.get(player - 1).setWins(wins);
        // Negative times are shifted up by one second
        if (elapsed >= 0L) {
            players.get(player - 1).setElapsedMillis(elapsed);
        } else {
            players.get(player - 1).setElapsedMillis(elapsed + 1000L);
        }
    }

    public void setPlayers(Vector<Player> players) {
        this.players = players;
    }

    /**
     * Shows the final names and points; only a strictly higher score makes the first player the
     * winner, so equal scores name the second player. OK notifies the fragment's listener of
     * closing, then dismisses.
     */
    public void showVsEnd(final Context context, final NewGameFragment q) {
        final Dialog d = new Dialog(context, R.style.Dialog);
        d.setContentView(R.layout.dialog_onevsone_end);
        d.setCancelable(false);
        final TextView pg = (TextView) d.findViewById(R.id.p1name);
        final TextView pb = (TextView) d.findViewById(R.id.p2name);
        final TextView tp = (TextView) d.findViewById(R.id.p1);
        final TextView tb = (TextView) d.findViewById(R.id.p2);
        final TextView winner = (TextView) d.findViewById(R.id.winorlose);
        ImageButton ok = (ImageButton) d.findViewById(R.id.roundend_ok);
        pg.setText(players.get(0).getName());
        pb.setText(players.get(1).getName());
        tp.setText(String.valueOf(players.get(0).getPoints()));
        tb.setText(String.valueOf(players.get(1).getPoints()));
        if (players.get(0).getPoints() > players.get(1).getPoints())
            winner.setText(players.get(0).getName() + " " + context.getString(R.string.win));
        else
            winner.setText(players.get(1).getName() + " " + context.getString(R.string.win));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                q.notifyListenerClose();
                d.cancel();
            }
        });
        d.show();
    }
}
