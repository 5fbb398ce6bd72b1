package hu.telviria.tipking.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.telviria.tipking.NewGameFragment;
import hu.telviria.tipking.R;

import java.util.Random;

/**
 * Represents a TIP versus Game round
 */
public class VsRound {
	/**
	 * opponentTime is in whole seconds while myTime is in milliseconds, as the scaling in
	 * isFasterTime and the ",00" display show.
	 */
	private int opponentScore, playerScore, myGuess, opponentGuess,
			opponentTime;
	/**
	 * myTurn chooses which side recordGuess fills, and won keeps the last result of isCloserGuess.
	 */
	private boolean myTurn=true,won=false;
	private long myTime;

	/**
	 * Constructs the round with both scores set to 0
	 */
	public VsRound() {
		setPlayerScore(0);
		setOpponentScore(0);
	}

	/**
	 * Returns true if the faster time is mine
	 * @return Whether the faster time is mine
	 */
	private boolean isFasterTime() {
		boolean isfaster = false;
		// Opponent seconds are scaled to milliseconds, so opponentTime 3 is compared against 3000;
		// equal times are not faster.
		if (myTime < opponentTime*1000) {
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
		String formatedValue = String.format("%.2f",value);
		return formatedValue;
	}
	
	/**
	 * Returns true if my guess is closer to the the correct answer
	 * @param correctGuess the correct answer
	 * @return whether my guess was closer (on a tie, whether I was faster)
	 */
	public boolean isCloserGuess(int correctGuess) {
		// Reset first so won always reflects this call alone.
		won=false;
		int my = Math.abs(correctGuess - myGuess);
		int opp = Math.abs(correctGuess - opponentGuess);
		if (my < opp) {
			won = true;
		} else if (my > opp) {
			won = false;
		} else {
			if (this.isFasterTime()) {
				won = true;
			} else {
				won = false;
			}
		}

		return won;
	}

	// <START> SETTERS AND GETTERS FOR FIELDS
	public int getOpponentScore() {
		return opponentScore;
	}


	public boolean isMyTurn() {
		return myTurn;
	}


	public int getPlayerScore() {
		return playerScore;
	}

	/**
	 * Returns a random number around the given one; the range grows with
	 * the magnitude of the number and the deviation
	 */
	public int randomizeAround(int number, int deviation) {
		Random r = new Random();

		// The step is 5 below 100, 10 below 5000 and 100 otherwise, then multiplied by deviation.
		// For example, number 250 with deviation 2 gives a step of 20 and a range of 230 to 270.
		int absdev = 100;
		if (number < 100) {
			absdev = 5;
		} else if (number < 5000) {
			absdev = 10;
		}
		absdev = absdev * deviation;
		int min = number - absdev;
		int max = number + absdev;
		// Only the lower bound is clamped, so number 3 with deviation 1 gives 0 to 8.
		if (min < 0) {
			min = 0;
		}

		// nextInt excludes its bound, so the +1 makes max reachable; a bound of 0 or less, such as
		// from a negative deviation, throws IllegalArgumentException.
		int result = r.nextInt((max - min) + 1) + min;
		return result;

	}

	public boolean isWon() {
		return won;
	}
	
	public void recordGuess(int guess,long time){
		if(myTurn){
			this.myGuess=guess;
			this.myTime=time;
		}else{
			this.opponentGuess=guess;
			// The opponent time is narrowed to int and read as seconds everywhere else.
			this.opponentTime=(int) time;
		}
	}

	public void setOpponentScore(int opponentScore) {
		this.opponentScore = opponentScore;
	}

	public void setOpponentTime(int opponentTime) {
		this.opponentTime = opponentTime;
	}

	public void setMyTurn(boolean myTurn) {
		this.myTurn = myTurn;
	}

	public void setPlayerScore(int playerScore) {
		this.playerScore = playerScore;
	}
	// <END> GETTERS AND SETTERS

	/**
	 * Shows the final score dialog of a versus game
	 * @param c the current Activity's context
	 * @param fragment the NewGameFragment from where the dialog was shown
	 */
	public void showVsRoundEnd(Context c, final NewGameFragment fragment) {
		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_vsround_end);
		dialog.setCancelable(false);

		// labels
		TextView p1 = (TextView) dialog.findViewById(R.id.playerp);
		TextView p2 = (TextView) dialog.findViewById(R.id.gepp);
		TextView wintxt = (TextView) dialog.findViewById(R.id.vsend_winorlose);
		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.roundend_ok);

		p1.setText(String.valueOf(playerScore));
		p2.setText(String.valueOf(opponentScore));
		// The comparison is strict, so a tied final score shows the losing text.
		if (playerScore > opponentScore) {
			wintxt.setText(c.getString(R.string.finalwinner));
		} else {
			wintxt.setText(c.getString(R.string.finallose));
		}

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				fragment.notifyListenerClose();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the round end dialog in versus mode with computer
	 * @param c the current Activity's context
	 * @param fragment the NewGameFragment from where the dialog was shown
	 * @param answer the correct answer
	 */
	public void showVsGepRoundEnd(final Context c, final NewGameFragment fragment, final int answer) {

		@SuppressWarnings("all")
		final Dialog dialog = new Dialog(c, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_vsgepround_end);
		dialog.setCancelable(false);

		// labels
		TextView correctTv = (TextView) dialog.findViewById(R.id.roundend_correct);
		TextView currentTipTv = (TextView) dialog.findViewById(R.id.roundend_currtip);
		TextView gepTimeTv = (TextView) dialog.findViewById(R.id.geptime);
		TextView gepTipTv = (TextView) dialog.findViewById(R.id.geptip);
		TextView winOrLoseTv = (TextView) dialog.findViewById(R.id.winorlose);
		TextView correctCount = (TextView) dialog.findViewById(R.id.roundend_textketto);
		// ok button
		ImageButton ok = (ImageButton) dialog.findViewById(R.id.roundend_ok);

		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.layoutwin);

		currentTipTv.setText(c.getString(R.string.gametip) + " " + String.valueOf(myGuess));
		correctTv.setText(formatSeconds((float) this.myTime / 1000.0f) + " " + (c.getString(R.string.mp)));
		gepTipTv.setText(c.getString(R.string.geptip) + " " + String.valueOf(opponentGuess));
		// The opponent time is whole seconds, so a fixed ",00" suffix is appended.
		gepTimeTv.setText(String.valueOf(opponentTime) + ",00 " + (c.getString(R.string.mp)));
		correctCount.setText(c.getString(R.string.gamecorrect) + " " + String.valueOf(answer));

		// This call also updates won, which isWon returns.
		if (this.isCloserGuess(answer)) {
			winOrLoseTv.setText(c.getString(R.string.winner));
		} else {
			layout.setBackgroundResource(R.drawable.img_seekbar_progress_red);
			winOrLoseTv.setText(c.getString(R.string.lose));
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("synthetic-access")
			public void onClick(View arg0) {
				fragment.onVsTipkingAnswer();
				dialog.cancel();
			}
		});

		// when the gep says their score, the dialog appears
		new Handler().postDelayed(new Runnable() { 
			// The dialog appears one second after the opponent's time has passed; opponentTime 4
			// gives a delay of 5000 ms.
			public void run() {
				dialog.show();
			}
		}, (long) (opponentTime*1000+1000));
	}
}
