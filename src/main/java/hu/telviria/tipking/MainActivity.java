/*
 * Hosts the menu, game and toplist fragments in one container and is the listener each of them
 * calls back into. showFragment swaps the visible fragment, while inGame and waiting record where
 * the user is; the back key reads inGame to choose between a double-press exit and a confirmation
 * dialog. Online play goes through a QuickMatch: onQuickMatch joins it, its connect callback
 * starts an online game, and scores, answers and invites travel both ways as five-byte messages of
 * a big-endian int followed by a tag character. Wins and the chosen language are kept in shared
 * preferences.
 */
package hu.telviria.tipking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hu.telviria.tipking.base.BaseActivity;
import hu.telviria.tipking.caramel.AdScheduler;
import hu.telviria.tipking.game.GameMode;

import gameservice.Leaderboard;
import gameservice.QuickMatch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity implements MainFragment.MainListener, NewGameFragment.GameListener, ToplistFragment.ToplistListener {
    /**
     * A valtozonak az OnActivityResult kodjai (megkulonboztetes)
     */
    static final int WAIT_REQUEST_CODE = 10000;
    static final int ACTIVITY_REQUEST_CODE = 10001;
    /**
     * Besides launched activities, this code is also fed in directly by the quick-match connect
     * callback, which calls onActivityResult itself.
     */
    static final int ONLINE_REQUEST_CODE = 10002;
    private static final int CONTINUE_REQUEST_CODE = 10003;
    private static final int EXIT_REQUEST_CODE = 10004;
    String name1 = null;
    String name2 = null;
    String name3 = null;
    byte[] bytesBuffer = new byte[5];
    /**
     * Emptied, together with usedNames, by clearGameState when a game returns RESULT_OK.
     */
    Map<String, Integer> scores = new HashMap<>();
    Set<String> usedNames = new HashSet<>();
    NewGameFragment gameFragment;
    MainFragment offlineFragment;
    ToplistFragment onlineFragment;
    /**
     * Holds the opponent name from the quick-match connect callback; startGame hands it to the
     * game fragment as the online id.
     */
    private String lastWinnerName;
    /**
     * Set by startGame and cleared by onSignIn.
     */
    private boolean waiting = false;
    /**
     * Written only through setPaused and read back through refresh.
     */
    private boolean paused = false;
    private AlertDialog dialog;
    /**
     * Decides what the back key does: true shows the exit dialog, false uses the double-press
     * exit.
     */
    private boolean inGame;
    /**
     * Stays true for one second after a back press outside a game, so a second press in that
     * window finishes the activity.
     */
    private boolean exitPending;// Elohagyas
    /**
     * Assigned only in onQuickMatch; the send methods call it without a null check, so a match
     * must have been joined first, while onCloseRequest tolerates null.
     */
    private QuickMatch match;

    /**
     * Reads b[0] as the most significant byte; the 0xff masks stop negative bytes from
     * sign-extending. Example: {0, 0, 1, 44} gives 1 << 8 | 44 = 300. Needs at least four bytes;
     * any fifth byte is ignored.
     */
    public static int bytesToIntBigEndian(byte[] b) {
        return (b[3] & 0xff) | (b[2] & 0xff) << 8 |
                (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;

    }

    private int getSavedWins() {
        // Restore preferences
        SharedPreferences settings = getSharedPreferences("tipking", MODE_PRIVATE);
        // Defaults to 0 when nothing was saved; saveWins writes the same key in the same file.
        int wins = settings.getInt("wins", 0);
        return wins;
    }

    /**
     * Back to the menu unless the result is OK, otherwise the game state is cleared.
     */
    private void handleGameResult(int _resultCode, Intent _data) {
        // Any result other than RESULT_OK, including RESULT_CANCELED, returns to the menu without
        // clearing scores or used names.
        if (_resultCode != RESULT_OK) {
            onSignIn();
            return;
        }
        clearGameState();
    }

    /**
     * Megadja neki, hogy forgashely legyen
     */
    private void lockOrientation() {
        // Lock the orientation
        final int orientation = getResources().getConfiguration().orientation;

        // Pins the current screen orientation so the activity is not rotated; for any orientation
        // value other than portrait or landscape nothing is requested.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:

                // getRotation is new in API 8 (2.2)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    final int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, rotations 0 and 270 map to normal portrait, and 90 and 180 fall
                    // to reverse portrait.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    final int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotations 0 and 90 map to normal landscape, and 180 and 270
                    // fall to reverse landscape.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
                break;

        }
    }

    /**
     * Elindito eg. kilepes dialog
     */
    private void showExitDialog() {
        final Dialog simpled;
        simpled = new Dialog(MainActivity.this, R.style.Dialog);
        simpled.setContentView(R.layout.dialog_simple_yesno);
        // Cancelable, so back or a touch outside closes the dialog with the same effect as the
        // close button.
        simpled.setCancelable(true);
        TextView text = (TextView) simpled.findViewById(R.id.simpled_text);
        text.setText(getString(R.string.exitkerdojel));
        ImageButton ok = (ImageButton) simpled.findViewById(R.id.simpled_ok);
        ImageButton close = (ImageButton) simpled.findViewById(R.id.simpled_close);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the menu and clears inGame before dismissing, then requests an
                // interstitial.
                onSignIn();
                simpled.cancel();
                AdScheduler.showInterstitial();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpled.cancel();
            }
        });

        simpled.show();

    }

    @Override
    public void onStartGame() {
        // Zeroes the toplist result before showing it, so no score from an earlier game is
        // displayed.
        onlineFragment.setResult(0, 0);
        showFragment(onlineFragment);
    }

    @Override
    public boolean refresh() {
        return paused;
    }

    @Override
    public void onSignIn() {
        // Also resets inGame and waiting, so the back key afterwards takes the double-press path.
        showFragment(offlineFragment);
        inGame = false;
        waiting = false;
    }

    @Override
    public void showMessage(String msg) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(MainActivity.this);
        // Centres the toast, shifted down by 100 pixels.
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    @Override
    public void onSinglePlay() {
        inGame = true;
        gameFragment.setGameMode(GameMode.SINGLE);
        showFragment(gameFragment);
    }


    @Override
    public void onOnlineStatus(final int winner) {
        // The winner value is ignored; the call only leaves the current match.
        onCloseRequest();
    }

    /**
     * Uses the same byte order as bytesToIntBigEndian, with b[0] as the most significant byte.
     */
    protected int bytesToIntLittleEndian(byte[] b) {
        return (b[3] & 0xff) | (b[2] & 0xff) << 8 |
                (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
    }

    @Override
    public void onActivityResult(final int _requestCode, final int _resultCode,
                                 final Intent _data) {

        super.onActivityResult(_requestCode, _resultCode, _data);
        // Request codes other than these two are passed to the superclass only.
        switch (_requestCode) {
            case MainActivity.WAIT_REQUEST_CODE:
                handleGameResult(_resultCode, _data);
                break;

            case MainActivity.ONLINE_REQUEST_CODE:
                // The wait message is shown whatever the result; only RESULT_OK goes on to start
                // the online game.
                showMessage(getString(R.string.waitpls));
                if (_resultCode == RESULT_OK) {
                    startGame(GameMode.ONLINE);
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, and the orientation is
        // locked before super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        lockOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        applyLanguage();
        // New fragment instances are built on every onCreate, and each gets this activity as its
        // listener.
        gameFragment = new NewGameFragment();
        offlineFragment = new MainFragment();
        onlineFragment = new ToplistFragment();

        offlineFragment.setListener(this);
        gameFragment.setListener(this);
        onlineFragment.setListener(this);


        // After recreation the fragment manager restores the fragments it held, so adding the menu
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, offlineFragment).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key, such as volume, goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!inGame) {
                // A second back press within one second of the first finishes the activity;
                // otherwise a hint is shown.
                if (exitPending) {
                    finish();
                } else {
                    showMessage(getString(R.string.exit_again));
                }
                // Runs on every back press outside a game, so the menu is shown even when the
                // first press only displays the hint.
                onSignIn();
                exitPending = true;
                // Clears the pending flag after 1000 ms, closing the window for the second press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 1000);
            } else {
                // During a game, back asks for confirmation instead of leaving directly.
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Listeners are attached again on each resume, before super.onResume, so the fragments
        // call back into this instance.
        offlineFragment.setListener(this);
        gameFragment.setListener(this);
        onlineFragment.setListener(this);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isSignedIn() {
        // Reports the user as signed in in every case.
        return true;
    }

    @Override
    public void onWinsShown() {
    }

    @Override
    public void sendOnlineScore(int ownScore, int opponentScore) {
        // Sends two messages in order, tagged 'T' for the own score and 'E' for the opponent
        // score.
        match.send(intToBytesBigEndian('T', ownScore));
        match.send(intToBytesBigEndian('E', opponentScore));
    }

    @Override
    public void sendInvite(int selectedPosition) {
        match.send(intToBytesBigEndian('C', selectedPosition));
    }

    /**
     * Clear the resources we used for the current game.
     */
    void clearGameState() {
        // Does not touch the saved wins or the current match.
        scores.clear();
        usedNames.clear();
    }

    @Override
    public void onSingleGameOver(int currentScore, int total) {
        // Clearing inGame after a single game lets the back key use the double-press exit on the
        // toplist.
        onlineFragment.setResult(currentScore, total);
        showFragment(onlineFragment);
        inGame = false;
    }

    @Override
    public void logEvent(String event) {

    }

    @Override
    public void openLeaderboard() {
        String text = "";
        // Builds one score per line in the order the leaderboard returns them; an empty list gives
        // an empty dialog body.
        for (int score : Leaderboard.getScores()) {
            text += score + "\n";
        }
        showMessageDialog(getString(R.string.leaderboard), text);
    }

    @Override
    public void onQuickMatch() {
        // The player name falls back to the playername string when no username is stored.
        String name = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).getString("username", getString(R.string.playername));
        match = QuickMatch.join(name, new QuickMatch.Listener() {
            @Override
            public void onConnected(String opponentName) {
                // The opponent name must be stored before the result is routed, because startGame
                // reads it for the online id.
                lastWinnerName = opponentName;
                onActivityResult(ONLINE_REQUEST_CODE, RESULT_OK, null);
            }

            @Override
            public void onMessage(byte[] message) {
                // Expects at least five bytes: the first four are the big-endian value and the
                // fifth is the tag. Example: {0, 0, 1, 44, 'Q'} passes 300 to onOpponentAnswer.
                int value = bytesToIntBigEndian(message);
                // Messages with any other tag are ignored.
                switch (message[4]) {
                    case 'T':
                        gameFragment.receiveOnlineScore(value);
                        break;
                    case 'E':
                        gameFragment.onOnlineAnswerReceived(value);
                        break;
                    case 'Q':
                        gameFragment.onOpponentAnswer(value);
                        break;
                    case 'C':
                        gameFragment.sendOnlineReply(value);
                        break;
                }
            }

            @Override
            public void onLeft() {
                // Runs when the match reports that it was left, and ends the online game in the
                // fragment.
                gameFragment.quitOnlineGame();
            }
        });
    }


    @Override
    public void onCloseRequest() {
        // Leaves the match if one was joined; the field keeps its reference afterwards.
        if (match != null) {
            match.leave();
        }
    }

    @Override
    public void onScoreSubmitted(int score) {
        Leaderboard.submitScore(score);
    }

    @Override
    public void startGame(GameMode mode) {
        // Only online mode receives an id, the stored opponent name; other modes keep whatever id
        // the fragment already had.
        gameFragment.setGameMode(mode);
        if (mode == GameMode.ONLINE) {
            gameFragment.setOnlineId(lastWinnerName);
        }
        waiting = true;
        inGame = true;
        showFragment(gameFragment);
    }

    @Override
    public void onJoinOnline() {
    }

    @Override
    public void onSignOut() {

    }

    @Override
        public void onBack() {

        }
    @Override
    public void onAchievements() {

    }

    protected void saveWins(int wins) {
        // commit writes synchronously, so the value is on disk before the method returns.
        SharedPreferences settings = this.getSharedPreferences("tipking", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("wins", wins);
        editor.commit();
    }

    @Override
    public void onScoreUpdate(final int score) {
        // Each score update goes out as a message tagged 'Q', which the other side hands to
        // onOpponentAnswer.
        match.send(intToBytesBigEndian('Q', score));
    }

    @Override
    public void onProgressUpdate(final int progress) {

    }

    @Override
    public void onLeaderboard() {

    }

    public void setPaused(boolean b) {
        paused = b;
    }

    public void applyLanguage() {
        // Takes lang_set from the default preferences, falling back to the device language, then
        // sets it as the default Locale and on the application resources.
        String defaultLanguage = Locale.getDefault().getLanguage();
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = SP.getString("lang_set", defaultLanguage);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getApplicationContext().getResources().updateConfiguration(config,
                null);

    }

    @Override
    public void onSettings() {
        // Only finishes this activity; nothing is started here.
        this.finish();

    }

    public void showMessageDialog(String title, String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(title).setMessage(content);


        // Not cancelable, so only the OK button closes the dialog; its handler adds nothing to the
        // default dismissal.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // create alert dialog
        dialog = alertDialogBuilder.create();

        // show it
        dialog.show();
    }

    void showFragment(Fragment frag) {
        FragmentTransaction ft;

        // Then we replace the fragment with the new fragment
        try {
            // Begin the transaction
            ft = getSupportFragmentManager().beginTransaction();
            // commit throws once the activity state has been saved; the catch then replaces on a
            // new transaction with commitAllowingStateLoss, a change that can be lost if the
            // activity is later restored.
            ft.replace(R.id.container, frag).commit();
        } catch (Exception ex) {
            ft = getSupportFragmentManager().beginTransaction();//open new one
            ft.replace(R.id.container, frag).commitAllowingStateLoss();
        }

    }

    /**
     * Packs the int high byte first and appends the tag as a fifth byte. Example: ('T', 300) gives
     * {0, 0, 1, 44, 84}, which bytesToIntBigEndian turns back into 300.
     */
    public static byte[] intToBytesBigEndian(char reason, int i) {
        return new byte[]{
                (byte) (i >> 24 & 0xff),
                (byte) (i >> 16 & 0xff),
                (byte) (i >> 8 & 0xff),
                (byte) (i & 0xff),
                (byte) (reason)};
    }

    /**
     * Same four-byte big-endian packing as intToBytesBigEndian, without the tag byte.
     */
    private byte[] intToBytes(int i) {
        return new byte[]{
                (byte) (i >> 24 & 0xff),
                (byte) (i >> 16 & 0xff),
                (byte) (i >> 8 & 0xff),
                (byte) (i & 0xff)};
    }

}
