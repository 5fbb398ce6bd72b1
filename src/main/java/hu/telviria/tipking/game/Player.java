package hu.telviria.tipking.game;

/**
 * Class that represents a Player
 */
public class Player {
	/**
	 * elapsedMillis is in milliseconds, and wins counts whole games won, kept apart from the
	 * points within a game.
	 */
	private String name;
	private int points;
	private long elapsedMillis;
	private boolean ready,host;
	private int wins;
	
	/**
	 * Constructor
	 * @param name The player's name
	 */
	Player(String name){
		// The constructor is package-private, so only classes in this package create players. Host
		// and ready start false, and adding 0 leaves points at 0.
		setName(name);
		setHost(false);
		setReady(false);
		addPoints(0);
	}
	
	/**
	 * @return The player's name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return The player's points
	 */
	public int getPoints() {
		return points;
	}
	
	/**
	 * @return The elapsed time in milliseconds
	 */
	public long getElapsedMillis() {
		return elapsedMillis;
	}
	
	/**
	 * @return The number of won games
	 */
	public int getWins() {
		return wins;
	}
	
	/**
	 * @return Whether the player is ready to start the round
	 */
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * 
	 * @return Whether the player is the hosting user
	 */
	public boolean isHost() {
		return host;
	}
	
	/**
	 * Sets whether the player is ready to start the round
	 * @param ready 
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	/**
	 * The player's name
	 * @param name 
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Adds the specified amount of points to the player's score 
	 * @param points 
	 */
	public void addPoints(int points) {
		// Adds to the score rather than replacing it, so a negative value lowers the score.
		this.points += points;
	}
	
	/**
	 * Sets the elapsed time in milliseconds since the round started
	 * @param elapsedMillis 
	 */
	public void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}
	
	/**
	 * Sets the number of games won 
	 * @param wins 
	 */
	public void setWins(int wins) {
		this.wins = wins;
	}
	
	/**
	 * Sets whether the player is the hosting user
	 * @param host 
	 */
	public void setHost(boolean host) {
		this.host = host;
	}

}
