/*
 * Exercises the game's online jobs against ScoreServer, which start() points the copied JAD at
 * through PORT. submit() ends a game and says Yes under a name, and openHallOfFame() asks for the
 * table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class OnlineScoresTest extends GameHost {

    @Test
    public void submittedScoreShowsInTheHallOfFame() throws Exception {
        // Stopped in finally, so that the no-server test finds nothing listening on PORT.
        HttpServer server = ScoreServer.start(PORT);
        try {
            submit("Eve Ann", 70);
            command("OK");
            assertTrue(form(current()).startsWith("Name Eve Ann\nScore 70\nSubmiting"));
            waitUntil(() -> SantasSleighRide_N30.state == 2);
            assertEquals(game.intro, current());
            submit("Tom", 90);
            command("OK");
            waitUntil(() -> SantasSleighRide_N30.state == 2);

            openHallOfFame();
            waitUntil(() -> form(current()).startsWith("Top 10"));
            // Highest first, as the server sorts them, and the space in Eve Ann comes back as an
            // underscore.
            assertEquals("Top 10 scores\n1. Tom - 90\n2. Eve_Ann - 70\n", form(current()));
            command("Back");
            assertEquals(2, SantasSleighRide_N30.state);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNoServerBothJobsSayTheConnectionFailed() throws Exception {
        submit("Ann", 50);
        command("OK");
        waitUntil(() -> form(current()).startsWith("Connection Failed"));
        assertEquals("Connection Failed\n", form(current()));
        // Try Again adds the submitting message under the failure text instead of replacing it.
        command("Try Again");
        assertEquals("Connection Failed\nSubmiting your score please wait...", form(current()));
        command("Cancel");

        openHallOfFame();
        waitUntil(() -> current() instanceof Alert);
        assertEquals("Couldn't retirve data from the server.", ((Alert) current()).getString());
        assertEquals(2, SantasSleighRide_N30.state);
    }

    /** Ends a game with these points and says Yes to submitting them under this name. */
    static void submit(String name, int points) throws Exception {
        game();
        endGame(points);
        // FIRE answers Yes to the submit question, where RIGHT_SOFT would decline.
        key(FIRE);
        game.name.setString(name);
        command("OK");
        assertEquals(11, SantasSleighRide_N30.state);
    }

    static void openHallOfFame() throws Exception {
        toMenu();
        menu("Hall of Fame");
        waitUntil(() -> current() instanceof Form);
        command("Continue");
        // Continue on the form is expected to lead to state 12, the fetch whose outcome the
        // callers then wait for.
        assertEquals(12, SantasSleighRide_N30.state);
    }
}
