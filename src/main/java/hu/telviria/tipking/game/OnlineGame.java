package hu.telviria.tipking.game;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.telviria.tipking.NewGameFragment;
import hu.telviria.tipking.R;

import java.util.Vector;

/**
 * Represents the model which is used for online games
 */
public class OnlineGame {

	// flags
	private boolean localReady;
	private boolean remoteReady;
	/**
	 * Holds only the start dialog from showOnlineStartDialog; dismissStartDialog and
	 * updateReadyCounter cancel it, while the other dialogs live in local variables.
	 */
	private Dialog dialog;

	// current round variables
	private int myScore, opponentScore;
	/**
	 * Times are in milliseconds; the round end dialog divides them by 1000, so 4250 is shown as
	 * 4.25 seconds.
	 */
	private int myTip, myTime;
	private int opponentTip, opponentTime;

	// player vars
	private Uri myPhotoUri;
	private String playerName;

	private Uri opponentPhotoUri;
	private String opponentName;
	
	// other dialog variables
	private TextView statusText;
	/**
	 * These views are bound only in showOnlineStartDialog, so refreshChat and updateReadyCounter
	 * need that dialog to have been shown first.
	 */
	private TextView roundCounter;
	private TextView chatView;
	/**
	 * Set to false for 3 seconds after each sent chat message; while it is false the chat buttons
	 * only show a status text.
	 */
	protected boolean chatEnabled=true;

	/**
	 * The same list is handed to the fragment when a message is sent, and it is emptied at the
	 * start of every round dialog.
	 */
	private Vector<String> chatLog = new Vector<String>();

	/**
	 * Constructs the model and sets all current variables to false or 0
	 */
	public OnlineGame() {
		setRemoteReady(false);
		setLocalReady(false);
		// Adding 0 leaves the scores at their default of 0; after this they only change by
		// addition.
		addMyScore(0);
		addOpponentScore(0);
		setMyTip(0);
		setMyTime(0);
		setOpponentTip(0);
		setOpponentTip(0);
	}

	/**
	 * Returns true if my time is faster than the opponent's
	 * @return True if my time was faster
	 */
	private boolean isFasterTime() {
		boolean isfaster = false;
		// The comparison is strict, so equal times count as not faster and a full tie goes to the
		// opponent.
		if (getMyTime() < getOpponentTime()) {
			isfaster = true;
		}
		return isfaster;
	}

	/**
	 * Formats a float to 2 decimal digits
	 * @param seconds The number which will be converted to decimal
	 * @return String representation of the decimal
	 */
	private String formatSeconds(final float seconds){
		float value=seconds;
		// String.format uses the default locale, so the decimal separator may be a comma, for
		// example 4,25 instead of 4.25.
		String formatedValue = String.format("%.2f",value);
		return formatedValue;
	}

	/**
	 * Refreshes the chat in the ui
	 */
	private void refreshChat() {
		String total = "";
		for (int i = 0; i < chatLog.size(); i++) {
			// The whole text is rebuilt from the full log on every call, one message per line,
			// each prefixed with "> ".
			total += "> " + chatLog.get(i) + "\n";
		}
		chatView.setText(total);
	}

	// <START>SETTERS AND GETTERS FOR PRIVATE VALUES

	public void setMyPhotoUri(Uri uri) {
		this.myPhotoUri = uri;
	}

	public void setPlayerName(String name) {
		this.playerName = name;
	}

	/**
	 * Adds to the score rather than replacing it; the round end dialog passes 1 for each round
	 * won.
	 */
	public void addMyScore(int points) {
		this.myScore += points;
	}

	public void setMyTime(int time) {
		this.myTime = time;
	}

	public void setMyTip(int tip) {
		this.myTip = tip;
	}

	public void setOpponentTime(int time) {
		this.opponentTime = time;
	}

	public void setOpponentPhotoUri(Uri uri) {
		this.opponentPhotoUri = uri;

	}

	public void setOpponentName(String name) {
		this.opponentName = name;
	}

	public void addOpponentScore(int points) {
		this.opponentScore += points;
	}

	public void setOpponentTip(int tip) {
		this.opponentTip = tip;
	}

	public void setLocalReady(boolean localReady) {
		this.localReady = localReady;
	}

	public void setRemoteReady(boolean remoteReady) {
		this.remoteReady = remoteReady;
	}
	
	// <END>

	/**
	 * This is called when the game finishes, and shows a dialog with the current values
	 * @param fragment the NewGameFragment from where the dialog was shown
	 * @param c the current Activity's context
	 */
	public void showOnlineGameEnd(Context c, final NewGameFragment fragment) {
		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_online_end);
		dialog.setCancelable(false);

		ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) dialog.findViewById(R.id.ImageView01);

		TextView winorlose = (TextView) dialog.findViewById(R.id.winorlose);
		TextView p1 = (TextView) dialog.findViewById(R.id.p1);
		TextView p2 = (TextView) dialog.findViewById(R.id.p2);
		p1.setText(String.valueOf(getMyScore()));
		p2.setText(String.valueOf(getOpponentScore()));

		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.roundend_ok);

		// The comparison is strict, so a drawn total shows the opponent win text, and
		// notifyFinished is only called on a local win.
		if (getMyScore() > getOpponentScore()) {
			winorlose.setText(c.getString(R.string.youwin));
			winorlose.setBackgroundResource(R.drawable.layer_card_green);
			fragment.notifyFinished();
		} else {
			winorlose.setText(c.getString(R.string.oppwin));
			winorlose.setBackgroundResource(R.drawable.layer_card_red);
		}

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fragment.notifyListenerClose();
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * Shown when the opponent exited the game in the middle
	 * @param fragment the NewGameFragment from where the dialog was shown
	 * @param c the current Activity's context
	 */
	public void showOpponentExitDialog(Context c, final NewGameFragment fragment) {
		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_simple);
		dialog.setCancelable(false);
		// firs message
		TextView text = (TextView) dialog.findViewById(R.id.simpled_text);
		// second message
		TextView text2 = (TextView) dialog.findViewById(R.id.simpled_textketto);
		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.simpled_ok);

		text.setText(c.getString(R.string.oppexit));
		text2.setText(c.getString(R.string.youwin));

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				fragment.exitGame();
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * Shows the round and score dialog in online/wifi games
	 * @param fragment the NewGameFragment from where the dialog was shown
	 * @param c the current Activity's context
	 * @param myOnlineGame current game's values
	 * @param answer the correct answer
	 */
	public void showOnlineRoundEnd(final Context c, final NewGameFragment fragment, OnlineGame myOnlineGame, final int answer) {

		// Both ready flags are cleared so the next start dialog counts readiness from zero.
		setRemoteReady(false);
		setLocalReady(false);

		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_onevsoneround_end);
		dialog.setCancelable(false);

		// labels
		final TextView textp1 = (TextView) dialog.findViewById(R.id.textp1);
		final TextView textp2 = (TextView) dialog.findViewById(R.id.textp2);
		TextView roundend_currtip = (TextView) dialog.findViewById(R.id.roundend_currtip);
		TextView roundend_correct = (TextView) dialog.findViewById(R.id.roundend_correct);
		TextView geptime = (TextView) dialog.findViewById(R.id.geptime);
		TextView geptip = (TextView) dialog.findViewById(R.id.geptip);
		final TextView resulttv = (TextView) dialog.findViewById(R.id.winorlose);

		final RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.layoutp1);
		final RelativeLayout layout2 = (RelativeLayout) dialog.findViewById(R.id.layoutp2);

		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.roundend_ok);

		// setting text
		roundend_currtip.setText(c.getString(R.string.metip) + " " + String.valueOf(myOnlineGame.getMyTip()));
		// Milliseconds become seconds with two decimals, so 4250 is shown as 4.25.
		roundend_correct.setText(formatSeconds((float) myOnlineGame.getMyTime() / 1000.0f) + " " + (c.getString(R.string.mp)));
		geptip.setText(c.getString(R.string.opptip) + " " + String.valueOf(myOnlineGame.getOpponentTip()));
		geptime.setText(formatSeconds((float) myOnlineGame.getOpponentTime() / 1000.0f) + " " + (c.getString(R.string.mp)));

		resulttv.setText(c.getString(R.string.gamecorrect) + " " + String.valueOf(answer));
		textp1.setText(String.valueOf(getMyScore()));
		textp2.setText(String.valueOf(getOpponentScore()));

		// closes the dialog on click (replaced by the listener below)
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		final Dialog finalDialog = dialog;
		// This replaces the listener above, because a view keeps only one click listener. The
		// first click reveals the winner and awards the point, and the second goes to the next
		// round. The onetime flag makes sure the point is added only once per dialog.
		ok.setOnClickListener(new View.OnClickListener() {
			private boolean onetime = true;

			private void ShowRoundWinner() {
				if (OnlineGame.this.isMyGuessCloser(answer)) {
					resulttv.setText(c.getString(R.string.winner));
					addMyScore(1);
					layout2.setBackgroundResource(R.drawable.layer_card_red);
					layout1.setBackgroundResource(R.drawable.layer_card_green);
					textp1.setBackgroundResource(R.drawable.layer_card_green);
					textp1.setText(String.valueOf(getMyScore()));
				} else {
					resulttv.setText(c.getString(R.string.oppwinr));
					addOpponentScore(1);
					layout1.setBackgroundResource(R.drawable.layer_card_red);
					layout2.setBackgroundResource(R.drawable.layer_card_green);
					textp2.setBackgroundResource(R.drawable.layer_card_green);
					textp2.setText(String.valueOf(getOpponentScore()));
				}
			}

			public void onClick(View v) {
				if (onetime) {
					onetime = false;
					ShowRoundWinner();
				} else {
					// Next round
					fragment.showOnlineResult();
					finalDialog.cancel();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Adds a chat message
	 * @param own Whether this message was sent by the local player
	 * @param number The index of the predefined message (1-7)
	 * @param c the current Activity's context
	 */
	public void addChatMessage(boolean own, int number, Context c) {
		// Index 0 is left empty so that message numbers 1 to 7 match buttons c1 to c7; any number
		// outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		String[] texts = { "", c.getString(R.string.chathi), c.getString(R.string.chatgl), c.getString(R.string.chatyougood), c.getString(R.string.chatlucky),
				c.getString(R.string.chatsorry), c.getString(R.string.chatcomon), c.getString(R.string.chatthx) };

		if (own) {
			chatLog.add(getPlayerName() + ": " + texts[number]);
		} else {
			chatLog.add(getOpponentName() + ": " + texts[number]);
		}

		refreshChat();
	}


	/**
	 * Returns the closer guess between the local and remote players
	 * 
	 * @param res
	 *            The correct result
	 * @return Whether this player was the closer
	 */
	public boolean isMyGuessCloser(int res) {
		// Each guess is measured by its distance from the answer. For example, with answer 50 and
		// tips 47 and 54 the distances are 3 and 4, so the local guess is closer.
		int myDelta = Math.abs(res - getMyTip());
		int oppDelta = Math.abs(res - this.getOpponentTip());
		if (myDelta < oppDelta) {
			return true;
		} else if (myDelta > oppDelta) {
			return false;
		}

		// equal distance: the faster answer wins
		return isFasterTime();

	}

	/**
	 * Dismisses the currently visible start dialog
	 */
	public void dismissStartDialog() {
		// Any exception from cancel is swallowed, so calling this with no start dialog open does
		// nothing.
		try {
			dialog.cancel();
		} catch (Exception err) {
		}
	}

	/**
	 * Updates the visible ready counter on the dialog
	 * @param game the NewGameFragment form where the dialog was shown
	 * @param myOnlineGame current game's values
	 */
	public void updateReadyCounter(final NewGameFragment game, OnlineGame myOnlineGame) {
		// The round advances only when both flags are set, and requestNextRound runs before the
		// start dialog closes.
		if (myOnlineGame.isLocalReady() && myOnlineGame.isRemoteReady()) {
			roundCounter.setText("2/2");
			game.requestNextRound();
			dialog.cancel();
		} else {
			roundCounter.setText("1/2");
		}
	}

	/**
	 * Shows the round start dialog when both players are ready to play
	 * 
	 * @param game
	 *            the NewGameFragment from where the dialog was shown
	 * @param c
	 *            the current Activity's context
	 * @param round
	 *            the number of the round
	 */
	public void showRoundDialog(Context c, final NewGameFragment game, final int round) {

		// to begin with, we wipe the chat
		chatLog.clear();

		// Index 0 is empty so the round number maps directly to its name. Valid rounds are 1 to
		// 11, and any other value throws ArrayIndexOutOfBoundsException.
		String[] names = { "", c.getString(R.string.round1), c.getString(R.string.round2), c.getString(R.string.round3), c.getString(R.string.round4),
				c.getString(R.string.round5), c.getString(R.string.round6), c.getString(R.string.round7), c.getString(R.string.round8),
				c.getString(R.string.round9), c.getString(R.string.round10), c.getString(R.string.uccso) };

		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_round);
		dialog.setCancelable(false);

		TextView roundName = (TextView) dialog.findViewById(R.id.round_level);

		// setup progressbar
		final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		roundName.setText(names[round]);
		bar.setMax(10);
		// The bar starts at the previous round and moves to the current one after 700 ms; round 3
		// shows 2 of 10, then 3 of 10.
		bar.setProgress(round - 1);

		// Set up timer
		new Handler().postDelayed(new Runnable() {

			public void run() {
				{
					try {
						bar.setProgress(round);
					} catch (Exception err) {
						// SKIP
					}
				}

			}
		}, 700);
		// This runs 300 ms after the progress step, so the bar is seen to advance before the round
		// resumes and the dialog closes.
		new Handler().postDelayed(new Runnable() { // fire after 1 seconds
					public void run() {
						game.resumeOnlineRound();
						dialog.cancel();
					}
				}, 1000);
		dialog.show();
	}

	/**
	 * Shows the generic dialog with the chat,status line and ready counter
	 * @param c the current Activity's context
	 * @param game the NewGameFragment from where the dialog was shown
	 *  
	 */
	public void showOnlineStartDialog(Context c, final NewGameFragment game) {

		try {
			dialog = new Dialog(c, R.style.Dialog);
		} catch (Exception err) {
			game.notifyListenerClose();
		}
		dialog.setContentView(R.layout.dialog_onlinestart_round);
		dialog.setCancelable(false);

		// labels
		statusText = (TextView) dialog.findViewById(R.id.simpled_text);
		roundCounter = (TextView) dialog.findViewById(R.id.simpled_textketto);
		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.simpled_ok);

		// setting text
		statusText.setText(game.getStringResource(R.string.onlinestartt));
		roundCounter.setText("0/2");
		// The counter shows a local ready state that was set before this dialog opened.
		if (isLocalReady()) {
			roundCounter.setText("1/2");
		}
		// chat
		Button c1 = (Button) dialog.findViewById(R.id.c1);
		Button c2 = (Button) dialog.findViewById(R.id.c2);
		Button c3 = (Button) dialog.findViewById(R.id.c3);
		Button c4 = (Button) dialog.findViewById(R.id.c4);
		Button c5 = (Button) dialog.findViewById(R.id.c5);
		Button c6 = (Button) dialog.findViewById(R.id.c6);
		Button c7 = (Button) dialog.findViewById(R.id.c7);
		chatView = (TextView) dialog.findViewById(R.id.chat);

		// chatView has just been bound, so messages that arrived earlier are shown straight away.
		if (!chatLog.isEmpty()) {
			refreshChat();
		}

		// Hook up chat buttons
		c1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(1, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(2, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(3, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(4, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(5, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(6, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}
			}
		});
		c7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chatEnabled) {
					game.inviteOpponent(7, chatLog);
					statusText.setText(game.getStringResource(R.string.onlinestartt));
					refreshChat();
					disableChatBriefly();
				} else {
					statusText.setText(R.string.nomorechat);
				}

			}
		});

		// OK is clicked by this player
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The guard makes a second click do nothing, so the score is sent only once per
				// dialog.
				if (!game.onlineGame.isRemoteReady()) {
					game.onlineGame.setRemoteReady(true); // this peer is done
					statusText.setText(game.getStringResource(R.string.onlinestartmore));
					// Set before sending, so that a ready opponent's 2/2 is not overwritten.
					roundCounter.setText("1/2");
					game.sendScoreOnline();
				}
			}
		});
		dialog.show();

	}
	/**
	 * @return Gets the local player's photo Uri
	 */
	public Uri getMyPhotoUri() {
		return myPhotoUri;
	}
	/**
	 * @return Gets the local player's name
	 */
	public String getPlayerName() {
		return playerName;
	}
	/**
	 * @return Gets the local player's score
	 */
	public int getMyScore() {
		return myScore;
	}
	/**
	 * @return Gets the local player's tipped time
	 */
	public int getMyTime() {
		return myTime;
	}
	/**
	 * @return Gets the local players tip
	 */
	public int getMyTip() {
		return myTip;
	}
	/**
	 * @return Gets the remote player's guessed time
	 */
	public int getOpponentTime() {
		return opponentTime;
	}
	/**
	 * @return Gets the remote player's photo Uri
	 */
	public Uri getOpponentPhotoUri() {
		return opponentPhotoUri;
	}
	/**
	 * @return Gets the remote player's name
	 */
	public String getOpponentName() {
		return opponentName;
	}
	/**
	 * @return Gets the remote player's score
	 */
	public int getOpponentScore() {
		return opponentScore;
	}
	/**
	 * @return Gets the remote player's tip
	 */
	public int getOpponentTip() {
		return opponentTip;
	}
	/**
	 * @return Gets whether the local player is ready
	 */
	public boolean isLocalReady() {
		return localReady;
	}
	/**
	 * @return Gets whether the remote player is ready
	 */
	public boolean isRemoteReady() {
		return remoteReady;
	}

	/**
	 * Disables chat for 3 seconds
	 */
	protected void disableChatBriefly() {
		// new Handler() binds to the current thread's Looper, so this must be called on a Looper
		// thread such as the UI thread.
		chatEnabled=false;
		// Set up timer
		new Handler().postDelayed(new Runnable() { // fire after 3 seconds
					public void run() {
						chatEnabled=true;
					}
				}, 3000);
	}
}
