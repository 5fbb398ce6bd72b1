/*
 * Builds the main menu from the fragment_main layout and sends its four buttons through one click
 * handler to a MainListener that the host supplies. The single-game and top-list buttons only call
 * the listener. The multiplayer button opens a dialog menu that receives this fragment. The
 * settings button starts SettingsActivity and then tells the listener. setListener must be called
 * before any button is tapped, because onClick uses the listener without a null check.
 */
package hu.telviria.tipking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hu.telviria.tipking.game.DialogHelper;
import hu.telviria.tipking.game.GameMode;

/**
 * The menu: single game, multiplayer, top list and settings.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null until setListener runs, so a tap on single game, top list or settings before then
     * throws a NullPointerException.
     */
    private MainListener listener = null;

    public interface MainListener {

        void onSinglePlay();

        void onStartGame();

        boolean isSignedIn();

        void onWinsShown();

        void logEvent(String event);

        void onQuickMatch();

        void startGame(GameMode mode);

        void onJoinOnline();

        void onBack();

        void onAchievements();

        void onProgressUpdate(int progress);

        void onLeaderboard();

        void onSettings();
    }

    public void setListener(MainListener listener) {
        this.listener = listener;
    }

    public MainListener getListener() {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // All four buttons share this fragment as their click listener, so onClick tells them
        // apart by view id.
        rootView.findViewById(R.id.main_single).setOnClickListener(this);
        rootView.findViewById(R.id.main_multi).setOnClickListener(this);
        rootView.findViewById(R.id.main_toplist).setOnClickListener(this);
        rootView.findViewById(R.id.main_settings).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_single:
                listener.onSinglePlay();
                break;
            case R.id.main_multi:
                // This branch makes no listener call; the multiplayer choices are made in the
                // dialog shown over the host activity.
                new DialogHelper().showMultiplayerMenu(getActivity(), this);
                break;
            case R.id.main_toplist:
                listener.onStartGame();
                break;
            case R.id.main_settings:
                // The settings screen is started first and the listener is told afterwards, both
                // on the same tap.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                listener.onSettings();
                break;
        }
    }
}
