// Stand-in (stubs/) for the game service's leaderboard (not rebuilt): it keeps the scores
// submitted to it in this process, best first.
package gameservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Leaderboard {
    private static final List<Integer> SCORES = new ArrayList<>();

    private Leaderboard() {
    }

    public static void submitScore(int score) {
        SCORES.add(score);
        SCORES.sort(Collections.reverseOrder());
    }

    /** The submitted scores, best first. */
    public static List<Integer> getScores() {
        return new ArrayList<>(SCORES);
    }
}
