package hu.telviria.tipking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hu.telviria.tipking.data.QuestionDatabase;
import hu.telviria.tipking.game.GameDialogs;
import hu.telviria.tipking.game.GameMode;
import hu.telviria.tipking.game.MatchController;
import hu.telviria.tipking.game.OnlineGame;
import hu.telviria.tipking.game.Player;
import hu.telviria.tipking.game.TipEntry;
import hu.telviria.tipking.game.VsRound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A fragment which runs a game in one of the game modes.
 */
public class NewGameFragment extends Fragment implements View.OnClickListener {

	// number of milliseconds in a second
	private static final int MILLIS_PER_SECOND = 1000;

	// current points earned by the player
	private int score;

	// points of the last question
	private int lastPoints = 0;

	// number of the actual question
	private int questionNumber;

	// number of the correct answer
	private int targetValue;

	// seconds left to answer
	private int secondsLeft;

	// divisor used to scale the scoring penalty
	private int divisor;

	// stores the number of perfect answers received
	private int perfectAnswers = 0;

	// a listener to notify the parent activity from child fragment
	GameListener listener = null;

	// layout containing the answer
	private RelativeLayout answerLayout;

	// game timer
	private CountDownTimer countDownTimer;

	// question and answer text views
	private TextView questionText, timeText, inputText, pointsText, opponentText;

	// player's score tag in vs. Tip King mode
	private TextView playerNameText;

	// vs. game card text views
	private TextView cardText1, cardText2;

	// vs. game name tags
	private TextView player1NameText, player2NameText;

	// time bar
	private ProgressBar timeBar;

	// resources
	private Resources resources;

	// view holding the main layout
	private View rootView;

	// OK button
	private View okButton;

	// Vector containing entered numbers
	private Vector<Integer> digits;

	// numbers already used to prevent duplicates
	private ArrayList<Integer> usedNumbers;

	// Vector containing questions for the game
	private Vector<TipEntry> questions;

	// database object
	private QuestionDatabase database;

	// whether the player entered a tip
	private boolean hasInput = false;

	// whether input is accepted
	protected boolean canAnswer = false;

	// whether the game extends into an overtime
	private boolean extraRound = false;

	// whether the game is finished
	private boolean gameFinished = false;

	// whether the fragment has been resumed
	private boolean resumed = false;

	// set once the fragment is stopped
	private boolean paused = false;

	// answer received from the computer player
	private int computerAnswer;

	// time left to answer in milliseconds
	protected long timeLeftMs;

	// id of an online game held in the fragment
	private String onlineId;

	// shows the game dialogs
	private GameDialogs singleGame;

	// state of a game against Tip King
	private VsRound vsTipking;

	// holds one vs. one matches
	private MatchController oneVsOne;

	// object containing an online game state (only used in online mode)
	public OnlineGame onlineGame;

	// array storing player names in one vs. one mode
	private String[] playerNames;

	// flag if it's the player's turn in vs. game
	private boolean myTurn = true;

	// user has exited the online game
	private boolean exited = false;

	// set when the online game end is shown
	private boolean opponentReady = false;

	// in online mode, whether the round result is being shown
	private boolean waitingForOpponent = false;

	// ids of the keypad buttons
	private static final int numbers[] = new int[] { R.id.b0, R.id.b1, R.id.b2,
			R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9,
			R.id.bok, R.id.bdelete };

	// object storing current game mode
	private static GameMode gameMode;

	/**
	 * Splits s on whitespace and reports whether i is among the numbers. Every token must parse as
	 * an integer. The search only runs while there are fewer than baseQuestionNumber - 10 tokens,
	 * so with baseQuestionNumber 30 a list of 20 or more always gives false.
	 */
	private boolean containsNumber(int i, String s, int baseQuestionNumber) {
		Vector<Integer> stringSet = new Vector<Integer>();
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreElements()) {
			stringSet.add(Integer.valueOf((st.nextToken())));
		}
		boolean contains = false;
		if (stringSet.size() < baseQuestionNumber - 10) {
			for (int x = 0; x < stringSet.size(); x++) {
				if (stringSet.elementAt(x) == i) {
					contains = true;
				}
			}
		}
		return contains;
	}

	/**
	 * Sets a QuestionDatabase object depending on the system language.
	 */
	private void setDatabaseForLanguage() {

		// detecting system language
		String languageCode = Locale.getDefault().getLanguage();

		// choose questions based on language
		if (languageCode.equalsIgnoreCase("hu")
				|| languageCode.equalsIgnoreCase("hu_HU")
				|| languageCode.equalsIgnoreCase("hu_hu")
				|| languageCode.equalsIgnoreCase("hu-HU")
				|| languageCode.equalsIgnoreCase("hu-hu")) {
			// Hungarian questions
			database = new QuestionDatabase(getActivity(), "tiphu");
		} else {
			// English questions
			database = new QuestionDatabase(getActivity(), "tipen");
		}
	}

	// deletes the last entered character
	private void removeLastDigit() {
		try {
			// digits were entered
			if (digits.size() > 0) {
				// When this empties the list, the recursive call takes the else branch, which
				// clears hasInput and shows the prompt again.
				digits.remove(digits.size() - 1);
				inputText.setText(joinDigits(digits));
				// if reached the beginning
				if (digits.size() == 0) {
					// show the prompt again
					removeLastDigit();
				}
			} else {
				hasInput = false;
				inputText.setText(getString(R.string.newgame_tip));
			}
		} catch (Exception e) {
			// when digits could be null
			// force the activity to stop
			getActivity().finish();
			startActivity(new Intent(getActivity(), MainActivity.class));
		}
	}

	// finishing the single game and notifies listener
	private void finishSingleGame() {
		gameFinished = true;
		listener.onSingleGameOver(score, perfectAnswers);
	}

	/**
	 * Returns the name of the database file based dependent on the system
	 * language.
	 */
	private String getDatabaseName() {

		String languageCode = Locale.getDefault().getLanguage();
		// Same language test as setDatabaseForLanguage: Hungarian gives tiphu and anything else
		// gives tipen.
		if (languageCode.equalsIgnoreCase("hu")
				|| languageCode.equalsIgnoreCase("hu_HU")
				|| languageCode.equalsIgnoreCase("hu-HU")
				|| languageCode.equalsIgnoreCase("hu-hu")
				|| languageCode.equalsIgnoreCase("hu_hu")) {
			return "tiphu";
		} else {
			return "tipen";
		}
	}

	// creates a full string based on the given score
	private String getRateMessage(int lastPoints) {
		// The bands are 1000, 900-999, 800-899, 600-799, 400-599 and 100-399. Anything below 100,
		// including 0, gets the lowest rating.
		String text = "";
		if (lastPoints == 1000) {
			// perfect (1)
			text = getString(R.string.gamerate1);
		} else if ((lastPoints < 1000) && (lastPoints >= 900)) {
			// near perfect (2)
			text = getString(R.string.gamerate2);
		} else if ((lastPoints < 900) && (lastPoints >= 800)) {
			// high (3)
			text = getString(R.string.gamerate3);
		} else if ((lastPoints < 800) && (lastPoints >= 600)) {
			// normal (4)
			text = getString(R.string.gamerate4);
		} else if ((lastPoints < 600) && (lastPoints >= 400)) {
			// low (5)
			text = getString(R.string.gamerate5);
		} else if ((lastPoints < 400) && (lastPoints >= 100)) {
			// worse (6)
			text = getString(R.string.gamerate6);
		} else {
			// lowest (7)
			text = getString(R.string.gamerate7);
		}
		return text;
	}

	/**
	 * Calculates the score for one question based on the answer and the
	 * remaining time.
	 */
	private String calculateScore(int response) {

		lastPoints = 0;
		long time = 0;

		// perfect answer
		if (targetValue - response == 0) {
			time = 0;
		} else {
			// wrong answer
			try {
				// Integer division happens before the multiply, so a miss counts in whole steps of
				// divisor, 50 per step, plus a flat 10 for any miss. Example: target 1000, tip
				// 900, divisor 20 gives 100 / 20 = 5, then 5 * 50 + 10 = 260, so 740 points.
				time = 10
						+ Math.abs(targetValue - response)
						/ Long.valueOf(divisor) * 50;
			} catch (ArithmeticException e) {
				// A divisor of zero throws, and the tip is treated as a total miss worth nothing.
				time = 1000;
			}
		}
		// A cost of 1000 or more gives no points and also clears the time bonus. The running score
		// stays as it was.
		if (time >= 1000) {
			lastPoints = 0;
			secondsLeft = 0;
		} else {
			lastPoints = 1000 - (int) time;
			score += lastPoints;
			// The time bonus is 50 per whole second still shown, so answering with 12 seconds left
			// adds 600.
			score += secondsLeft * 50;
			// Only an exact tip reaches 1000, since any miss costs at least 10.
			if (lastPoints == 1000) {
				perfectAnswers++;
			}
		}
		return String.valueOf(score);
	}

	/**
	 * Adds a digit to the input if not reached full length.
	 */
	private void addDigit(int value) {
		if (canAnswer) {
			// hasInput is set even when the digit is dropped because eight are already there.
			hasInput = true;
			// Eight digits at most, so the largest tip, 99999999, still fits an int when
			// submitAnswer parses it.
			if (digits.size() < 8) {
				digits.add(value);
				inputText.setText(joinDigits(digits));
			}
		}
	}

	private void initOneVsOne() {
		pointsText.setText(getString(R.string.multimore));
		oneVsOne = new MatchController();
		oneVsOne.showNameInput(getActivity(), this, false);
		playerNames = new String[2];
	}

	private void initOnlineLayout() {

		RelativeLayout loneVsOneLayout = null;
		RelativeLayout tmp = (RelativeLayout) rootView
				.findViewById(R.id.layoutsingle);
		loneVsOneLayout = tmp;

		RelativeLayout onevsoneLayout = null;
		RelativeLayout tmp2 = (RelativeLayout) rootView
				.findViewById(R.id.layout_onevsone);
		onevsoneLayout = tmp2;

		// hide single layout
		loneVsOneLayout.setVisibility(View.GONE);
		// show vs. layout
		onevsoneLayout.setVisibility(View.VISIBLE);

		player1NameText = (TextView) rootView
				.findViewById(R.id.textplayer1name);
		player1NameText.setText(getString(R.string.me));

		player2NameText = (TextView) rootView
				.findViewById(R.id.textplayer2name);
		player2NameText.setText(getString(R.string.ellen));

		// card layouts
		cardText1 = (TextView) rootView.findViewById(R.id.textp1);
		cardText2 = (TextView) rootView.findViewById(R.id.textp2);

		onlineGame = new OnlineGame();
		onlineGame.setPlayerName(getActivity().getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE)
				.getString("username", getString(R.string.playername)));
		onlineGame.setOpponentName(onlineId);

		onlineGame.showOnlineStartDialog(getActivity(), this);
	}

	// chooses the next question from Vector
	private void nextQuestion() {
		if (questions.size() == 0) {
			try {
				getActivity().getFragmentManager().popBackStack();
			} catch (Exception e) {
			}
		} else {
			showQuestionText(questions.get(questionNumber - 1).getLabel());

			targetValue = questions.get(questionNumber - 1).getCount();

			// divisor used when scoring
			divisor = questions.get(questionNumber - 1).getValue();

			timeBar.setProgressDrawable(resources
					.getDrawable(R.drawable.seekbar_progress_time));
			timeText.setText("15");
			timeBar.setProgress(15);
			startQuestionTimer();
		}
	}

	/**
	 * Returns a random number from 1 to maxNumber that is not in usedValues. usedValues must leave
	 * at least one free number in that range, or the loop does not end. A maxNumber of zero or
	 * less makes nextInt throw, and 7 is returned.
	 */
	private int pickUnusedNumber(int maxNumber, ArrayList<Integer> usedValues) {
		boolean unique = false;
		int result = 7;
		Random rand = new Random();
		while (!unique) {
			try {
				result = rand.nextInt(maxNumber) + 1;
			} catch (IllegalArgumentException e) {
				return result;
			}
			// making sure question is unique
			if (!usedValues.contains(result)) {
				unique = true;
			}
		}
		return result;
	}

	private void submitAnswer() {
		// Blocks a second OK press until startQuestionTimer enables the button again.
		okButton.setClickable(false);
		String s = joinDigits(digits);
		int response = 0;
		// An empty entry, as when time runs out with no digits, is scored as a tip of 0.
		if (!s.equalsIgnoreCase("")) {
			response = Integer.valueOf(s);
		} else {
			s = "0";
		}
		// single game mode
		if (gameMode == (GameMode.SINGLE)) {
			// This is incremented before scoring, so once the tenth tip is in, questionNumber is
			// 11 and nextTurn ends the game.
			questionNumber++;
			pointsText.setText(calculateScore(response) + " "
					+ getString(R.string.gamepoint));
			singleGame.showRoundEnd(
					getActivity(),
					this,
					getString(R.string.gametip) + " " + s,
					getString(R.string.gamecorrect) + " "
							+ String.valueOf(targetValue), getRateMessage(
							lastPoints).toString(), lastPoints,
					secondsLeft * 50);
		} else if (gameMode == GameMode.VSTIPKING) {
			/*
			 * vs. tipking mode
			 */
			vsTipking.recordGuess(response, 15000 - timeLeftMs);
			stopTimer();
			// wait for computer
			if (vsTipking.isMyTurn()) {
				myTurn = false;
				// The computer answers 2 to 4 seconds after the player.
				final int timeLeft = new Random().nextInt(3) + 2;
				// This has to come before vsTipking.setMyTurn(false). startQuestionTimer only sets
				// canAnswer while vsTipking still reports the player's turn, and addDigit drops
				// input while canAnswer is false, so the delayed computer tip would not be shown.
				startQuestionTimer();
				vsTipking.setOpponentTime(timeLeft);
				vsTipking.setMyTurn(false);
				digits = new Vector<Integer>();
				inputText.setText(getString(R.string.gepjon));
				computerAnswer = vsTipking.randomizeAround(targetValue, divisor);
				vsTipking.recordGuess(computerAnswer, timeLeft);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The computer's whole answer goes in as a single element, so joinDigits
						// shows it unchanged.
						addDigit(computerAnswer);
						stopTimer();
					}
				}, timeLeft * MILLIS_PER_SECOND);

				// show the round result
				vsTipking.showVsGepRoundEnd(getActivity(), this, targetValue);
			} else {
				if (extraRound) {
					extraRound = false;
				}
				myTurn = true;
				questionNumber++;
				vsTipking.setMyTurn(true);
				nextTurn();
			}
		} else if (gameMode == GameMode.ONEVSONE) {
			stopTimer();
			// If player 1 is ready, the first half of the round is over: player 1 is recorded and
			// play passes to player 2. Otherwise player 2 has answered and the round result is
			// shown.
			if (((Player) oneVsOne.getPlayers().get(0)).isReady()) {
				questionText.setVisibility(View.GONE);
				oneVsOne.recordResult(1, response, 15000 - timeLeftMs);
				startRound(2);
				digits = new Vector<Integer>();
				inputText.setText(getString(R.string.newgame_tip));
			} else {
				if (extraRound) {
					extraRound = false;
				}
				oneVsOne.recordResult(2, response, 15000 - timeLeftMs);
				oneVsOne.showVsRoundEnd(getActivity(), this, targetValue);
				inputText.setText(getString(R.string.kov));
			}
		} else if (gameMode == GameMode.ONLINE) {
			if (extraRound) {
				extraRound = false;
			}
			// The local tip is sent once per round. Further calls do nothing until
			// resumeOnlineRound or requestNextRound resets the flags.
			if (!onlineGame.isRemoteReady()) {
				onlineGame.setRemoteReady(true);
				onlineGame.setMyTip(response);
				onlineGame.setMyTime(15000 - (int) timeLeftMs);
				listener.sendOnlineScore(response, 15000 - (int) timeLeftMs);
				inputText.setText(getString(R.string.onlinestartmore));
				questionNumber++;

				// if opponent's score already calculated
				if (onlineGame.isLocalReady()) {
					waitingForOpponent = true;
					onlineGame.showOnlineRoundEnd(getActivity(), this,
							onlineGame, targetValue);
				}
			}
		}
	}

	private void saveDbVersion(int version) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				SettingsActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("dbVersion", version);
		editor.commit();
	}

	/**
	 * Calls methods to create and copy the distributed database.
	 */
	private void setupDatabase() {

		// distributed questions database
		QuestionDatabase myDb = new QuestionDatabase(getActivity(),
				getDatabaseName());

		try {
			myDb.prepare();
			saveDbVersion(Integer.valueOf(getResources().getString(
					R.string.dbversion)));
		} catch (IOException ioe) {
			saveDbVersion(0);
			// A failed prepare is not recovered from. A failed copy in the next step is caught and
			// the method returns normally.
			throw new Error("Unable to create database");
		}

		try {
			myDb.copyDatabase();
			saveDbVersion(Integer.valueOf(getResources().getString(
					R.string.dbversion)));
		} catch (IOException ioe) {
			saveDbVersion(0);
		}
	}

	/**
	 * The parameter picks the database row. The field picks which slot in questions is
	 * overwritten.
	 */
	private void assignQuestion(int questionNumber) {
		questions.get(this.questionNumber - 1).copyFrom(
				database.getQuestion(questionNumber));
	}

	private void saveLastPlayer(int score, String playerName) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				SettingsActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("egy", playerName + " " + String.valueOf(score));
		editor.commit();
	}

	private void loadQuestions() {

		// shows message while loading questions
		questionText.setText(getString(R.string.loadq));

		int number = 0;

		// keeps track of the used question numbers
		questions = new Vector<TipEntry>();
		usedNumbers = new ArrayList<Integer>();

		// fills up game question Vector
		for (int i = 0; i < 11; i++) {
			number = pickUnusedNumber(database.getQuestionCount(), usedNumbers);
			usedNumbers.add(number);
			TipEntry entry = database.getQuestion(number);

			// couldn't pick a valid question
			if (entry == null) {

				// remove fragment from back stack and stop execution
				getActivity().getFragmentManager().popBackStack();
				String message = getString(R.string.internal_error);
				Toast toast = Toast.makeText(getActivity(), message,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			questions.add(entry);
		}
	}

	private void showQuestionText(String nextQuestion) {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alphaanim);
		questionText.setText(nextQuestion);
		questionText.setVisibility(View.VISIBLE);
		questionText.startAnimation(anim);
		answerLayout.startAnimation(anim);
	}

	/*
	 * Starts a timer at the beginning of each round.
	 */
	private void startTimer() {

		// The timer runs 16 seconds, so the first tick reads about 15999 ms and shows 15, the same
		// value the bar and label are reset to. The label then counts down to 0.
		countDownTimer = new CountDownTimer(16000, 1000) {

			// when counter reaches zero
			public void onFinish() {
				timeText.setText("0");
				timeBar.setProgress(0);
				timeLeftMs = 0;
				// After onStop has run, an expiring timer goes back to onStop instead of
				// submitting a tip.
				if (!paused) {
					submitAnswer();
				} else {
					onStop();
				}
			}

			// refresh counter every second
			public void onTick(long millisUntilFinished) {
				// Whole seconds, rounded down. calculateScore uses this for the time bonus.
				secondsLeft = (int) (millisUntilFinished / MILLIS_PER_SECOND);
				timeLeftMs = millisUntilFinished;
				timeText.setText(String.valueOf(secondsLeft));
				timeBar.setProgress(secondsLeft);
				// nearly out of time
				if (millisUntilFinished < 6500) {
					timeBar.setProgressDrawable(resources
							.getDrawable(R.drawable.seekbar_progress_time_error));
				}
			}
		};
		countDownTimer.start();
	}

	private void stopTimer() {
		timeBar.setProgressDrawable(resources
				.getDrawable(R.drawable.seekbar_progress_time));
		// countDownTimer is null until the first startTimer, so cancel can fail here.
		try {
			countDownTimer.cancel();
		} catch (Exception e) {
			// timer wasn't created so don't stop it
		}
		canAnswer = false;

		// reset time bar after 1 second
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The reset may run after the view is gone, so failures are ignored.
				try {
					timeBar.setProgress(15);
					timeText.setText("15");
				} catch (Exception e) {
				}
			}
		}, 1000);
	}

	private String joinDigits(Vector<Integer> v) {
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			s += String.valueOf(v.get(i));
		}
		return s;
	}

	// prepares the layout for a game against Tip King
	private void initVsTipking() {
		vsTipking = new VsRound();
		vsTipking.setMyTurn(true);

		RelativeLayout singleLayout = (RelativeLayout) rootView
				.findViewById(R.id.layoutsingle);
		RelativeLayout vsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layoutvsgep);

		// score tags
		playerNameText = (TextView) rootView.findViewById(R.id.textplayer1);
		opponentText = (TextView) rootView.findViewById(R.id.textgep);

		// hide single layout
		singleLayout.setVisibility(View.GONE);
		// show vs. layout
		vsLayout.setVisibility(View.VISIBLE);

		singleGame.showSimpleTwoLine(getActivity(), this,
				getString(R.string.newgame_start_vsgep),
				getString(R.string.newgame_youstart));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_newgame, container, false);

		RelativeLayout tmpAns = (RelativeLayout) rootView
				.findViewById(R.id.gamelayout_ans);
		answerLayout = tmpAns;

		// get text views
		questionText = (TextView) rootView.findViewById(R.id.game_q);
		inputText = (TextView) rootView.findViewById(R.id.gameinput);
		pointsText = (TextView) rootView.findViewById(R.id.gamepoint);
		timeText = (TextView) rootView.findViewById(R.id.gametime);

		// get time bar
		timeBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		timeBar.setMax(15);

		// get resources in order to use runtime drawables
		resources = getResources();

		pointsText.setText("0 " + getString(R.string.gamepoint));
		questionText.setVisibility(View.GONE);
		gameFinished = false;

		// keep screen on to prevent sleeping
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// initializing utility object
		singleGame = new GameDialogs();

		// ensuring correct database language
		setDatabaseForLanguage();
		setupDatabase();

		// set start score to zero
		score = 0;
		// Questions are read at index questionNumber - 1, so counting starts at 1.
		questionNumber = 1;
		loadQuestions();

		/*
		 * preparing game based on mode
		 */
		if (gameMode == GameMode.SINGLE) {

			/*
			 * single game
			 */
			singleGame.showSimpleTwoLine(getActivity(), this,
					getString(R.string.newgame_start),
					getString(R.string.newgame_havefun));
		} else if (gameMode == GameMode.VSTIPKING) {

			/*
			 * vs. tipking mode
			 */
			initVsTipking();
		} else if (gameMode == GameMode.ONEVSONE) {

			/*
			 * one vs. one mode
			 */
			initOneVsOne();
		} else if (gameMode == GameMode.ONLINE) {

			/*
			 * online mode
			 */
			initOnlineLayout();
		}

		// Give each keypad button a click listener
		for (int i = 0; i < numbers.length; i++) {
			rootView.findViewById(numbers[i]).setOnClickListener(this);
		}

		okButton = rootView.findViewById(R.id.bok);

		return rootView;
	}

	@Override
	public void onPause() {
		stopTimer();
		super.onPause();
	}

	public void inviteOpponent(int selectedPosition, Vector<String> emails) {
		// Nine addresses at most may be present. With ten or more, no invite is sent.
		if (emails.size() < 10) {
			onlineGame
					.addChatMessage(true, selectedPosition, getActivity());

			listener.sendInvite(selectedPosition);
		} else {
			listener.showMessage(getString(R.string.onlinenomore));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Goes to the next turn or ends the game.
	 */
	public void nextTurn() {
		hasInput = false;
		// Questions 1 to 10 are played. An eleventh is played only while extraRound is set, and
		// the next submitted tip clears it.
		if ((questionNumber <= 10) || extraRound) {
			if (gameMode == GameMode.SINGLE) {
				singleGame.showRoundLevel(getActivity(), this, questionNumber);
			} else if (gameMode == GameMode.VSTIPKING) {
				singleGame.showRoundStart(getActivity(), this, questionNumber);
			}
			questionText.setVisibility(View.GONE);
			inputText.setText(getString(R.string.newgame_tip));
			digits = new Vector<Integer>();
			nextQuestion();
		} else {
			if (gameMode == GameMode.SINGLE) {
				finishSingleGame();
			} else if (gameMode == GameMode.VSTIPKING) {
				// Every round gives exactly one point to one side, so after ten rounds 5 to 5 is
				// the only possible tie. It adds one extra question, the eleventh one loaded.
				if ((vsTipking.getPlayerScore() == 5)
						&& (vsTipking.getOpponentScore() == 5)) {
					singleGame.showIntro(getActivity(), this);
					extraRound = true;
					nextTurn();
				} else {
					vsTipking.showVsRoundEnd(getActivity(), this);
				}
			}
		}
	}

	/**
	 * Leaves the online game and removes the fragment.
	 */
	public void exitGame() {
		// Set first, so that onStop, which runs when the fragment is removed, does not report the
		// online status again.
		exited = true;
		onlineGame.dismissStartDialog();

		try {
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			stopTimer();
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
		} catch (Exception e) {

		}
		listener.onSignIn();
	}

	public void showOneVsOneResult() {
		// show card animation
		cardText1.setBackgroundResource(R.drawable.layer_card_red);
		cardText2.setBackgroundResource(R.drawable.layer_card_red);
		questionNumber++;
		// The cards turn red, show the scores on green after 500 ms, and are cleared after 1000 ms
		// when the next round starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cardText1.setBackgroundResource(R.drawable.layer_card_green);
				cardText2.setBackgroundResource(R.drawable.layer_card_green);
				cardText1.setText(String.valueOf(((Player) oneVsOne.getPlayers().get(0))
						.getPoints()));
				cardText2.setText(String.valueOf(((Player) oneVsOne.getPlayers().get(1))
						.getPoints()));
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// reset card background
				cardText1.setBackgroundResource(R.drawable.semmi);
				cardText2.setBackgroundResource(R.drawable.semmi);
				startRound(1);
			}
		}, 1000);
	}

	public void quitOnlineGame() {
		try {
			listener
					.showMessage(getString(R.string.oppexit));
		} catch (Exception e) {
		}
		// Once the game end is shown, an opponent leaving only produces the message.
		if (!opponentReady) {
			stopTimer();
			onlineGame.dismissStartDialog();
			listener.onOnlineStatus(1);
			onlineGame
					.showOpponentExitDialog(getActivity(), this);
			notifyFinished();
		}
	}

	protected void checkOnlineRound() {
		if ((questionNumber <= 10) || extraRound) {
			onlineGame.showOnlineStartDialog(getActivity(), this);
		} else {
			// A 5 to 5 tie after ten questions plays one more round. Otherwise the end is shown,
			// and opponentReady stops a later opponent exit from showing the exit dialog.
			if ((onlineGame.getMyScore() == 5)
					&& (onlineGame.getOpponentScore() == 5)) {
				extraRound = true;
				checkOnlineRound();
			} else {
				opponentReady = true;
				onlineGame.showOnlineGameEnd(getActivity(), this);
			}
		}
	}

	public void onOpponentAnswer(int questionNumber) {
		if ((onlineGame != null) && !onlineGame.isLocalReady()) {
			onlineGame.setLocalReady(true);
			// Keeps the smaller of the current entry's kind and the received number, and loads
			// that question into the current slot.
			if (questions.get(this.questionNumber - 1).getKind() > questionNumber) {
				assignQuestion(questionNumber);
			} else {
				assignQuestion(questions.get(this.questionNumber - 1).getKind());
			}
		}

		// opponent has answered before the player
		if (!waitingForOpponent) {

			if ((onlineGame != null) && !onlineGame.isLocalReady()) {
				onlineGame.setLocalReady(true);
				if (questions.get(this.questionNumber - 1).getKind() > questionNumber) {
					assignQuestion(questionNumber);
				} else {
					assignQuestion(questions.get(this.questionNumber - 1)
							.getKind());
				}
			}

			if (onlineGame != null) {
				onlineGame.updateReadyCounter(this, onlineGame);
			}
		} else {
			if (onlineGame != null) {
				onlineGame.setLocalReady(true);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		paused = true;

		// Leaving an online game in progress reports status 0 and returns to sign-in.
		if ((gameMode == GameMode.ONLINE) && !exited && !opponentReady) {
			listener.onOnlineStatus(0);
			onlineGame.dismissStartDialog();
			listener.onSignIn();
		}

		// reset activity window behaviour
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!gameFinished) {
			resumed = false;
			try {
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(this).commit();
			} catch (Exception e) {
			}
			listener.onSignIn();
		}
		super.onResume();
	}

	public void sendOnlineReply(int receiverPosition) {
		onlineGame.addChatMessage(false, receiverPosition, getActivity());
	}

	public void onPlayerSelected(int selectedPosition) {
	}

	public void onOnlineAnswerReceived(int opponentResult) {
		if (!onlineGame.isLocalReady()) {
			onlineGame.setLocalReady(true);
			onlineGame.setOpponentTime(opponentResult);
			if (onlineGame.isRemoteReady()) {
				waitingForOpponent = true;
				opponentReady = false;
				onlineGame.showOnlineRoundEnd(getActivity(), this, onlineGame,
						targetValue);
			}
		}
	}

	public void receiveOnlineScore(int score) {
		onlineGame.setOpponentTip(score);
	}

	@Override
	public void onResume() {
		try {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		if (!resumed) {
			resumed = true;
		}
		super.onResume();
	}

	public void showOnlineResult() {
		waitingForOpponent = false;
		// show card animation
		cardText1.setBackgroundResource(R.drawable.layer_card_red);
		cardText2.setBackgroundResource(R.drawable.layer_card_red);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cardText1.setBackgroundResource(R.drawable.layer_card_green);
				cardText2.setBackgroundResource(R.drawable.layer_card_green);
				cardText1.setText(String.valueOf(onlineGame.getMyScore()));
				cardText2.setText(String.valueOf(onlineGame.getOpponentScore()));
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// reset card background
				cardText1.setBackgroundResource(R.drawable.semmi);
				cardText2.setBackgroundResource(R.drawable.semmi);
				checkOnlineRound();
			}
		}, 1000);
	}

	public void resumeOnlineRound() {
		onlineGame.setRemoteReady(false);
		onlineGame.setLocalReady(false);
		nextTurn();
	}

	public void requestNextRound() {
		onlineGame.setRemoteReady(false);
		onlineGame.setLocalReady(false);
		onlineGame.showRoundDialog(getActivity(), this, questionNumber);
	}

	public void notifyFinished() {
		listener.onCloseRequest();
	}

	/**
	 * gameMode is static, so it is shared by all instances and must be set before onCreateView
	 * reads it.
	 */
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public void onNameEntered(String providedName, boolean firstPlayer) {
		if (!firstPlayer) {
			playerNames[0] = providedName;
			oneVsOne.showNameInput(getActivity(), this, true); // second
		} else {
			playerNames[1] = providedName;
			oneVsOne.createPlayers(2, playerNames);

			RelativeLayout onevsoneLayout = null;
			RelativeLayout tmp2 = (RelativeLayout) rootView
					.findViewById(R.id.layoutsingle);
			onevsoneLayout = tmp2;

			// Inner Relative Layout
			RelativeLayout vsmoreInnerLayout = null;
			RelativeLayout tmp = (RelativeLayout) rootView
					.findViewById(R.id.layout_onevsone);
			vsmoreInnerLayout = tmp;

			onevsoneLayout.setVisibility(View.GONE);
			vsmoreInnerLayout.setVisibility(View.VISIBLE);

			player1NameText = (TextView) rootView
					.findViewById(R.id.textplayer1name);
			player2NameText = (TextView) rootView
					.findViewById(R.id.textplayer2name);

			// card layouts
			cardText1 = (TextView) rootView.findViewById(R.id.textp1);
			cardText2 = (TextView) rootView.findViewById(R.id.textp2);

			player1NameText.setText(((Player) oneVsOne.getPlayers().get(0)).getName());
			player2NameText.setText(((Player) oneVsOne.getPlayers().get(1)).getName());

			startRound(1);
		}
	}

	public String getStringResource(int id) {
		return getString(id);
	}

	public void setOnlineId(String onlineId) {
		this.onlineId = onlineId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b0:
			addDigit(0);
			break;
		case R.id.b1:
			addDigit(1);
			break;
		case R.id.b2:
			addDigit(2);
			break;
		case R.id.b3:
			addDigit(3);
			break;
		case R.id.b4:
			addDigit(4);
			break;
		case R.id.b5:
			addDigit(5);
			break;
		case R.id.b6:
			addDigit(6);
			break;
		case R.id.b7:
			addDigit(7);
			break;
		case R.id.b8:
			addDigit(8);
			break;
		case R.id.b9:
			addDigit(9);
			break;
		case R.id.bok:
			// In vs. Tip King mode OK depends on whose turn it is rather than on canAnswer,
			// because canAnswer is also set during the computer's turn.
			if (gameMode != GameMode.VSTIPKING) {
				if (canAnswer) {
					if (hasInput) {
						stopTimer();
						submitAnswer();
					} else {
						inputText.setText(R.string.needtip);
					}
				}
			} else {
				if (myTurn) {
					if (hasInput) {
						stopTimer();
						submitAnswer();
					} else {
						inputText.setText(R.string.needtip);
					}
				} else {
					// ignore click
				}
			}
			break;
		case R.id.bdelete:
			removeLastDigit();
			break;
		}
	}

	public void startRound(int playerNumber) {
		((Player) oneVsOne.getPlayers().get(playerNumber % 2)).setReady(false);
		((Player) oneVsOne.getPlayers().get(playerNumber - 1)).setReady(true);
		if ((questionNumber <= 10) || extraRound) {
			oneVsOne.showVsRound(getActivity(), this, playerNumber,
					questionNumber);
		} else {
			// A 5 to 5 tie after ten questions starts one extra round, beginning with player 1.
			if ((((Player) oneVsOne.getPlayers().get(0)).getPoints() == 5)
					&& (((Player) oneVsOne.getPlayers().get(1)).getPoints() == 5)) {
				extraRound = true;
				startRound(1);
			} else {
				oneVsOne.showVsEnd(getActivity(), this);
			}
		}
	}

	public void notifyListenerClose() {
		listener.onSignIn();
	}

	public void onVsTipkingAnswer() {
		if (gameMode == GameMode.VSTIPKING) {

			/*
			 * vs. tipking
			 */
			final boolean won = vsTipking.isWon();
			// Exactly one side gains a point per round. Half a second later the new score is shown
			// and submitAnswer moves on, since vsTipking is then on the computer's side.
			final int opponentScore = vsTipking.getOpponentScore() + 1;
			final int playerScore = vsTipking.getPlayerScore() + 1;
			if (won) {
				vsTipking.setPlayerScore(playerScore);

				// highlight player score temporary
				playerNameText.setBackgroundResource(R.drawable.layer_card_green);
			} else {
				vsTipking.setOpponentScore(opponentScore);

				// highlight computer score temporary
				opponentText.setBackgroundResource(R.drawable.layer_card_green);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (won) {
						playerNameText.setText(String.valueOf(playerScore));
					} else {
						opponentText.setText(String.valueOf(opponentScore));
					}
					submitAnswer();

					// reset name tag background
					playerNameText
							.setBackgroundResource(R.drawable.semmi);
					opponentText
							.setBackgroundResource(R.drawable.semmi);
				}
			}, 500);
		} else if (gameMode == GameMode.VSMORE) {
		}
	}

	public void onTimeUp() {
		if ((gameMode == GameMode.SINGLE) || (gameMode == GameMode.VSTIPKING)) {
			nextTurn();
		}
	}

	public void sendScoreOnline() {
		listener.onScoreUpdate(questions.get(this.questionNumber - 1).getKind());
		if (onlineGame.isLocalReady()) {
			onlineGame.updateReadyCounter(this, onlineGame);
		}
	}

	public void startQuestionTimer() {
		okButton.setClickable(true);
		startTimer();
		if (gameMode == GameMode.ONEVSONE) {
			questionText.setVisibility(View.VISIBLE);
			try {
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.alphaanim);
				// animating question text
				questionText.startAnimation(anim);
			} catch (Exception e) {
			}
		}

		// check if player must answer
		if (!((gameMode == GameMode.VSTIPKING) && !vsTipking.isMyTurn())) {
			// Input opens in every mode except vs. Tip King while vsTipking reports the computer's
			// turn.
			canAnswer = true;
		}
	}

	public interface GameListener {

		void onSignIn();

		void showMessage(String message);

		void onScoreUpdate(int result);

		void sendOnlineScore(int result, int elapsed);

		void onSignOut();

		void sendInvite(int selectedPosition);

		void onOnlineStatus(int status);

		void onCloseRequest();

		void onSingleGameOver(int score, int perfectAnswers);

		boolean refresh();
	}
}
