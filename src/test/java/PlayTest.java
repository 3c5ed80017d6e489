/*
 * Plays the game frame by frame. newGame parks a blank form so the timer paints nothing, and each
 * paint() of the canvas advances the game one step, as brefx1 moving by scroll per frame shows.
 * Tests place the sleigh, chimneys, bags and stars through fields and check the outcome after a
 * known number of frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PlayTest extends GameHost {

    @Test
    public void giftInARedChimneyScoresAndAMissCostsAnExtra() throws Exception {
        newGame(1);
        // The gift lands in pair 3 and scores 10, using one of the 10 gifts of level 1 and keeping
        // the 5 extras; pair 1 below is a miss that uses a gift and an extra.
        dropOver(3);
        assertEquals(10, SantasSleighRide_N30.score);
        assertEquals(9, game.gifts);
        assertEquals(5, game.lives);
        dropOver(1);
        assertEquals(10, SantasSleighRide_N30.score);
        assertEquals(8, game.gifts);
        assertEquals(4, game.lives);
        // Two FIRE presses while one gift falls still use only one gift, 8 to 7.
        game.gameCanvas.keyPressed(FIRE);
        paint(game.gameCanvas);
        game.gameCanvas.keyPressed(FIRE);
        framesUntil(() -> !game.fire);
        assertEquals("one gift at a time", 7, game.gifts);
    }

    @Test
    public void fromLevelTwoABlackChimneyTakesTheGiftAndCostsAnExtra() throws Exception {
        newGame(1);
        dropOver(4);
        assertEquals(10, SantasSleighRide_N30.score);
        newGame(2);
        // The same pair 4 that scored 10 at level 1 now gives 0 and costs an extra, and uses one
        // of the 15 gifts of level 2.
        dropOver(4);
        assertEquals(0, SantasSleighRide_N30.score);
        assertEquals(14, game.gifts);
        assertEquals(4, game.lives);
    }

    @Test
    public void hittingChimneysOrWastingTheExtrasEndsTheGame() throws Exception {
        newGame(1);
        // keyPressed with no release holds DOWN, so the sleigh sinks until it hits a chimney and
        // the game ends in state 10.
        game.gameCanvas.keyPressed(DOWN);
        framesUntil(() -> SantasSleighRide_N30.state == 10);
        assertTrue(game.collision);
        assertTrue(paint(game.intro).texts.contains("Santa out cold."));

        newGame(1);
        // With one extra left, the miss ends the game instead of costing the extra.
        game.lives = 1;
        dropOver(1);
        assertEquals(10, SantasSleighRide_N30.state);
        assertTrue(paint(game.intro).texts.contains("You wasted too"));
    }

    @Test
    public void lastGiftSendsTheSleighToTheNextLevelFasterUpToLevelThree() throws Exception {
        newGame(1);
        game.gifts = 1;
        dropOver(3);
        assertTrue(game.levelchanged);
        // The LEVEL 2 banner is painted before level turns 2; then gifts reset to (level + 1) * 5
        // = 15 and scroll becomes 4.
        framesUntil(() -> paint(game.gameCanvas).texts.contains("LEVEL 2"));
        framesUntil(() -> game.level == 2);
        assertEquals(15, game.gifts);
        assertEquals(4, game.scroll);
        for (int level = 3; level <= 4; level++) {
            final int next = level;
            // Zero gifts alone moves the level on; level 3 gives 20 gifts and level 4 gives 25,
            // while scroll stays at 5.
            game.gifts = 0;
            framesUntil(() -> game.level == next);
            assertEquals((level + 1) * 5, game.gifts);
            assertEquals(5, game.scroll);
        }
    }

    @Test
    public void fromLevelThreeTouchingTheCoalEndsTheGame() throws Exception {
        for (int level = 2; level <= 3; level++) {
            newGame(level);
            // Low, past the tree, with the coal of the chimney at bx[4] rising into the sleigh.
            game.refy = -35;
            game.santay = 17;
            // The added scroll makes up for the step the painted frame moves brefx1 left, as in
            // the pause test.
            game.brefx1 = game.santax - 90 + game.scroll;
            game.coaly = 24;
            paint(game.gameCanvas);
            assertEquals(level == 3, game.collision);
        }
    }

    @Test
    public void fromLevelFourBagsAndStarsGiveGiftsAndExtrasWithinTheAllowance() throws Exception {
        newGame(4);
        for (int i = 0; i < 3; i++) {
            game.gifts = 5;
            // The bag sits by the sleigh after one frame's scroll; the first two add 5 gifts each,
            // and the third adds none.
            game.bagx = game.santax + 12 + game.scroll;
            paint(game.gameCanvas);
            assertEquals(i < 2 ? 10 : 5, game.gifts);
        }
        int lives = game.lives;
        game.refy = -20;
        for (int i = 0; i < 3; i++) {
            // Chimneys are moved 200 pixels back so that only the star is met; extras rise by 1,
            // then 2, then stay at 2 more.
            game.brefx1 = game.santax - 200 + game.scroll;
            game.star1visible = true;
            game.starx = game.santax + 7 - game.starposx[4][0] + game.scroll;
            paint(game.gameCanvas);
            assertEquals(lives + Math.min(i + 1, 2), game.lives);
        }
    }

    @Test
    public void fromLevelFourTooFewGoodDropsEndTheGame() throws Exception {
        newGame(4);
        game.gifts = 0;
        // A putc of 20 lets the level end normally, while 19 ends the game with the wasted
        // message.
        game.putc = 20;
        paint(game.gameCanvas);
        assertTrue(game.levelchanged);
        newGame(4);
        game.gifts = 0;
        game.putc = 19;
        paint(game.gameCanvas);
        assertEquals(10, SantasSleighRide_N30.state);
        assertTrue(paint(game.intro).texts.contains("You wasted too"));
    }

    @Test
    public void rightSoftKeyPausesAndResumes() throws Exception {
        newGame(1);
        game.gameCanvas.keyPressed(RIGHT_SOFT);
        int x = game.brefx1;
        assertTrue(paint(game.gameCanvas).texts.contains("PAUSED"));
        game.gameCanvas.keyPressed(FIRE);
        paint(game.gameCanvas);
        assertEquals(x, game.brefx1);
        assertFalse(game.fire);
        game.gameCanvas.keyPressed(RIGHT_SOFT);
        paint(game.gameCanvas);
        assertEquals(x - game.scroll, game.brefx1);
    }

    @Test
    public void thePhonePausingAndResumingTheMIDletLeavesTheGameAsItWas() throws Exception {
        newGame(2);
        Displayable shown = current();
        // java.util.Timer threads are named Timer-n by default, so the count shows whether
        // resuming started another.
        long timers = timerThreads();
        MIDletAccess host = MIDletBridge.getMIDletAccess(game);
        host.pauseApp();
        host.startApp();
        sync();
        assertEquals(2, game.level);
        assertSame(shown, current());
        assertEquals("one timer drives the game", timers, timerThreads());
    }

    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void leftSoftKeyMenuContinuesStartsOverOrLeavesForTheMainMenu() throws Exception {
        newGame(2);
        // Score 30 is set so that New Game can be seen to reset it to 0.
        SantasSleighRide_N30.score = 30;
        paint(game.gameCanvas);
        inGameMenu("Continue2play");
        assertEquals(20, SantasSleighRide_N30.state);
        assertSame(game.gameCanvas, current());
        assertEquals(2, game.level);
        inGameMenu("New Game");
        assertEquals(20, SantasSleighRide_N30.state);
        assertEquals(1, game.level);
        assertEquals(0, SantasSleighRide_N30.score);
        inGameMenu("Main Menu");
        assertEquals(2, SantasSleighRide_N30.state);
        assertEquals("Continue2play", paint(game.intro).texts.get(0));
    }

    /** Opens the in-game menu with the left soft key and chooses the item with this label. */
    static void inGameMenu(String label) throws Exception {
        // Parked so that the timer paints no canvas while the menu is stepped; LEFT_SOFT is
        // expected to give state 15, whose choice is held in dn1.
        park();
        game.gameCanvas.keyPressed(LEFT_SOFT);
        sync();
        assertEquals(15, SantasSleighRide_N30.state);
        while (!game.menu1[SantasSleighRide_N30.dn1].equals(label)) {
            key(DOWN);
        }
        key(FIRE);
    }
}
