/*
 * Drives the main menu of one shared running game through GameHost. toMenu shows the intro canvas
 * at its first item, and menu() steps DOWN until dn names the wanted label. key and command return
 * only after the host's event thread has handled them, so each assertion reads state that the keys
 * have already changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameHost {

    @Test
    public void upAndDownWrapAroundAndKeepTheChoiceAmongTheFiveRowsShown() throws Exception {
        toMenu();
        // Eight UP presses from item 0 wrap to 7 and then count down, and eight DOWN presses count
        // up and wrap: i=1 expects 7, i=8 expects 0, i=9 expects 1 and i=16 expects 8 % 8 = 0.
        for (int i = 1; i <= 16; i++) {
            key(i <= 8 ? UP : DOWN);
            assertEquals(i <= 8 ? 8 - i : (i - 8) % 8, SantasSleighRide_N30.dn);
            // Rows are 10 pixels apart and add scrolls the list, so y must stay in 10..50; with dn
            // 7 the check needs add between 30 and 70.
            int y = 10 + SantasSleighRide_N30.dn * 10 - SantasSleighRide_N30.add;
            assertTrue("row at y " + y, 10 <= y && y <= 50);
        }
    }

    @Test
    public void infoScreensOpenTheirFormsAndBackReturnsToTheMenu() throws Exception {
        for (String item : new String[] {"Game2play", "How2play", "About"}) {
            toMenu();
            menu(item);
            waitUntil(() -> current() instanceof Form);
            assertEquals(item, current().getTitle());
            command("BACK");
            assertEquals(2, SantasSleighRide_N30.state);
            assertSame(game.intro, current());
        }
    }

    @Test
    public void soundItemFlipsItsLabelWithTheFlag() throws Exception {
        toMenu();
        menu("Sound(on)");
        // Firing the item clears sound and relabels menu[3]; dn has not moved, so a second FIRE
        // hits the same item and sets both back.
        assertFalse(game.sound);
        assertEquals("Sound(off)", game.menu[3]);
        key(FIRE);
        assertTrue(game.sound);
        assertEquals("Sound(on)", game.menu[3]);
    }

    @Test
    public void exitFromTheMenuOrFromTheGameEndsTheMIDlet() throws Exception {
        toMenu();
        menu("Exit");
        // A null context means the MIDlet has ended, so newGame's call to game() starts a fresh
        // one before the in-game Exit is tried.
        assertNull(MIDletBridge.getMIDletContext(game));
        newGame(1);
        PlayTest.inGameMenu("Exit");
        assertNull(MIDletBridge.getMIDletContext(game));
    }

    @Test
    public void afterAGameOverTheFirstItemPlaysAgainFromLevelOne() throws Exception {
        newGame(3);
        endGame(0);
        key(RIGHT_SOFT);
        assertEquals("Play Again", paint(game.intro).texts.get(0));
        menu("Play Again");
        assertEquals(20, SantasSleighRide_N30.state);
        assertEquals(1, game.level);
        assertSame(game.gameCanvas, current());
    }

    @Test
    public void decliningOpensTheNameFormOnlyForAScoreThatBeatsOneOfTheFiveShown() throws Exception {
        game();
        // The lowest of the five shown scores is the bar: a score equal to it goes straight to the
        // menu on declining, and one point more opens the name form.
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            lowest = Math.min(lowest, game.topScores[i]);
        }
        endGame(lowest);
        key(RIGHT_SOFT);
        assertSame(game.intro, current());
        assertEquals(2, SantasSleighRide_N30.state);
        endGame(lowest + 1);
        key(RIGHT_SOFT);
        assertSame(game.nameForm, current());
        assertFalse(game.yes);
        command("Cancel");
    }
}
