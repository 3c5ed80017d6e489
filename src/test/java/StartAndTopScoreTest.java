/*
 * Checks the start-up screens by their painted pixels and texts. It also checks that names entered
 * for winning scores last: start() again resets the game's static fields, yet the Top Score screen
 * still lists the names, read back from the record store files under the test home folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartAndTopScoreTest extends GameHost {

    @Test
    public void startShowsLoadingBarThenIntroAndFireBringsTheMenu() throws Exception {
        start();
        assertEquals(0, SantasSleighRide_N30.state);
        // State 0 is the loading bar, checked by one pixel; the intro of state 1 follows without a
        // key.
        assertEquals(0xFFB400, paint(game.intro).rgb(5, 55));
        waitUntil(() -> SantasSleighRide_N30.state != 0);
        assertEquals(1, SantasSleighRide_N30.state);
        assertEquals(0xFFC800, paint(game.intro).rgb(48, 50));
        key(FIRE);
        assertEquals(2, SantasSleighRide_N30.state);
        assertTrue(paint(game.intro).texts.contains("Start2play"));
    }

    @Test
    public void enteredNameGoesIntoTheSortedTableThatANewStartShows() throws Exception {
        game();
        int best = game.topScores[0];
        endGame(best + 20);
        key(RIGHT_SOFT);
        assertSame(game.nameForm, current());
        command("OK");
        assertSame("an empty name leaves the form open", game.nameForm, current());
        game.name.setString("Bob");
        command("OK");
        assertEquals(2, SantasSleighRide_N30.state);
        // best + 10 now beats every entry but Bob's, so Amy goes in second.
        endGame(best + 10);
        key(RIGHT_SOFT);
        game.name.setString("Amy");
        command("OK");
        assertEquals("Bob", game.playerNames[0]);
        assertEquals(best + 20, game.topScores[0]);
        assertEquals("Amy", game.playerNames[1]);
        assertEquals(best + 10, game.topScores[1]);

        start();
        waitUntil(() -> SantasSleighRide_N30.state == 1);
        key(FIRE);
        menu("Top Score");
        String table = paint(game.intro).texts.toString();
        assertTrue(table, table.startsWith("[Top Score, Bob, " + (best + 20) + ", Amy, " + (best + 10) + ","));
    }
}
