/*
 * Unit tests of the comparison rules in VsRound and MatchController: closeness to the correct
 * number wins a round, and on equal distance the faster elapsed time wins. They also check the
 * range of the computer's random tips and how a negative elapsed time is stored.
 */
package hu.telviria.tipking.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersusRulesTest {

    /**
     * Records the player's guess with milliseconds, switches the turn, then records the computer's
     * guess, whose time argument is in whole seconds.
     */
    private static VsRound round(int myGuess, long myMillis, int computerGuess, int computerSeconds) {
        VsRound round = new VsRound();
        round.recordGuess(myGuess, myMillis);
        round.setMyTurn(false);
        round.recordGuess(computerGuess, computerSeconds);
        return round;
    }

    @Test
    public void closerGuessWinsAndATieGoesToTheFaster() {
        // With target 50, 47 is 3 away and 54 is 4 away, so the player is closer despite being
        // slower.
        assertTrue(round(47, 9000, 54, 2).isCloserGuess(50));
        assertFalse(round(40, 1000, 54, 4).isCloserGuess(50));
        // equal distance: milliseconds against the computer's whole seconds, equal is not faster
        assertTrue(round(45, 2999, 55, 3).isCloserGuess(50));
        assertFalse(round(45, 3000, 55, 3).isCloserGuess(50));
    }

    @Test
    public void computerTipsStayInTheRangeOfTheNumber() {
        VsRound round = new VsRound();
        // The tips are random, so many draws are checked against the bounds.
        for (int i = 0; i < 200; i++) {
            // Around 250 with argument 2 the tip stays within 20 either way; around 3 with
            // argument 1 it stays within 0 to 8; around 8849 with argument 1 it stays within 100.
            int tip = round.randomizeAround(250, 2);
            assertTrue(tip >= 230 && tip <= 270);
            int small = round.randomizeAround(3, 1);
            assertTrue(small >= 0 && small <= 8);
            int large = round.randomizeAround(8849, 1);
            assertTrue(large >= 8749 && large <= 8949);
        }
    }

    private static MatchController match(int first, long firstMillis, int second, long secondMillis) {
        MatchController match = new MatchController();
        match.createPlayers(2, new String[] {"A", "B"});
        match.recordResult(1, first, firstMillis);
        match.recordResult(2, second, secondMillis);
        return match;
    }

    @Test
    public void firstPlayerIsCloserOrFasterOnATie() {
        // Target 40: 35 is 5 away and 46 is 6 away, so the first player wins though slower.
        assertTrue(match(35, 5000, 46, 1000).isFirstCloser(40));
        assertFalse(match(30, 1000, 46, 5000).isFirstCloser(40));
        // Both are 5 away, so the time decides: 1000 ms beats 2000 ms, while equal times give
        // false.
        assertTrue(match(35, 1000, 45, 2000).isFirstCloser(40));
        assertFalse(match(35, 2000, 45, 2000).isFirstCloser(40));
    }

    @Test
    public void negativeTimeIsShiftedUpByASecond() {
        // A time of -300 ms is stored as 700, one second higher, and 700 stays 700.
        MatchController match = match(1, -300, 2, 700);
        assertEquals(700, match.getPlayers().get(0).getElapsedMillis());
        assertEquals(700, match.getPlayers().get(1).getElapsedMillis());
    }
}
