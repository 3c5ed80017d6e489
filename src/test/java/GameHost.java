import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the game in MicroEmulator's headless host inside the test's JVM, with its record stores in
 * files under a fresh home folder, so that a new start finds what an earlier one saved.
 */
class GameHost {

    /**
     * Key codes as the emulated device sends them; LEFT_SOFT and RIGHT_SOFT equal
     * FullCanvas.KEY_SOFTKEY1 and KEY_SOFTKEY2.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** The score server that the test JAD names; nothing listens there unless a test starts it. */
    static final int PORT = freePort();
    static SantasSleighRide_N30 game;
    private static Form parked;
    private static String jad;

    /** The running game, started and past its loading bar. */
    static SantasSleighRide_N30 game() throws Exception {
        // A null context means the MIDlet has ended, for instance through Exit, so a new one is
        // started; state 1 is the intro after the loading bar.
        if (game == null || MIDletBridge.getMIDletContext(game) == null) {
            start();
            waitUntil(() -> SantasSleighRide_N30.state == 1);
        }
        return game;
    }

    /** Starts the MIDlet anew, as a phone does, with its static fields as a fresh class has them. */
    static SantasSleighRide_N30 start() throws Exception {
        if (jad == null) {
            // Set only once, before the first start, so every start in this JVM shares one record
            // store folder and none sees stores from earlier runs.
            System.setProperty("user.home", Files.createTempDirectory("santa-home").toString());
            File file = File.createTempFile("santa", ".jad");
            String text = new String(Files.readAllBytes(Paths.get("SantasSleighRide_N30.jad")), "UTF-8");
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.replaceAll("http://127.0.0.1:[0-9]+", "http://127.0.0.1:" + PORT).getBytes("UTF-8"));
            out.close();
            jad = file.getPath();
        } else if (MIDletBridge.getMIDletContext(game) != null) {
            // A phone ends the VM with the MIDlet; here the old MIDlet ends as its Exit item ends it.
            game.destroyApp(true);
            game.notifyDestroyed();
        }
        // With the system class loader the game class is loaded once per JVM, so its static fields
        // would keep the last game's values unless reset here.
        SantasSleighRide_N30.count = SantasSleighRide_N30.gamePaint = SantasSleighRide_N30.game = SantasSleighRide_N30.gameend = 0;
        SantasSleighRide_N30.state = SantasSleighRide_N30.score = SantasSleighRide_N30.dn = SantasSleighRide_N30.dn1 = SantasSleighRide_N30.add = 0;
        // The 96x65 screen is the size that Frame paints on.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "--resizableDevice", "96", "65",
                "SantasSleighRide_N30", "--propertiesjad", jad});
        game = (SantasSleighRide_N30) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /**
     * Waits until the host's event thread has handled everything queued so far, and what that
     * queued in turn (a new screen is shown by a second event), or until the MIDlet has ended.
     */
    static void sync() throws InterruptedException {
        // Two counts: the first run queues itself again, so the second runs only after whatever
        // the first batch of events queued.
        final CountDownLatch done = new CountDownLatch(2);
        game.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
                if (done.getCount() > 0) {
                    game.display.callSerially(this);
                }
            }
        });
        // At most 100 waits of 50 ms, five seconds, and none once the MIDlet has ended, since its
        // serial calls may then never run.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(game) != null; i++) {
            if (done.await(50, TimeUnit.MILLISECONDS)) {
                return;
            }
        }
    }

    /** A key pressed and released on the screen that the host shows. */
    static void key(int code) throws InterruptedException {
        DisplayAccess access = access();
        // Both press and release, so the game sees a whole key stroke whichever of the two it acts
        // on.
        access.keyPressed(code);
        access.keyReleased(code);
        sync();
    }

    /** Chooses the command with this label on the screen that the host shows. */
    static void command(String label) throws InterruptedException {
        for (Object ui : access().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                // The shown screen goes along as the command's source.
                access().commandAction(c, current());
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Lets the game's timer run until the condition holds, five seconds at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Running out of time does not fail here; the caller's assertions decide, and sync then
        // lets the screens that the condition brought show.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        sync();
    }

    static Displayable current() {
        return game.display.getCurrent();
    }

    /** From the main menu, moves to the item with this label and fires it. */
    static void menu(String label) throws InterruptedException {
        // dn is the chosen row; more DOWN presses than items means the label is absent, since the
        // menu wraps and would otherwise loop for ever.
        for (int i = 0; !game.menu[SantasSleighRide_N30.dn].equals(label); i++) {
            if (i > game.menu.length) {
                throw new AssertionError("no menu item " + label);
            }
            key(DOWN);
        }
        key(FIRE);
    }

    /** Shows a blank form, so that the game's timer paints no canvas while a test paints frames. */
    static void park() throws InterruptedException {
        if (parked == null) {
            parked = new Form("parked");
        }
        game.display.setCurrent(parked);
        sync();
    }

    /** The main menu on the screen, with its first item chosen. */
    static void toMenu() throws Exception {
        game();
        // State 2 is the main menu; dn and add at 0 choose the first row with the list not
        // scrolled.
        SantasSleighRide_N30.state = 2;
        SantasSleighRide_N30.dn = SantasSleighRide_N30.add = 0;
        game.display.setCurrent(game.intro);
        sync();
    }

    /** Ends the game with these points, and FIRE goes on to the question whether to submit them. */
    static void endGame(int points) throws Exception {
        SantasSleighRide_N30.score = points;
        game.End();
        sync();
        key(FIRE);
    }

    /** A fresh game at this level, parked, with no key held. */
    static void newGame(int level) throws Exception {
        game();
        park();
        // PlayAgain starts at level 1 and each levelch goes up one level, so level 3 takes two
        // calls.
        game.PlayAgain();
        while (game.level < level) {
            game.levelch();
        }
        // State 20 is play, here with the pause flag cleared.
        game.checkPause = false;
        SantasSleighRide_N30.state = 20;
    }

    /**
     * One frame of the canvas, painted on a 96x65 image whose texts are kept. It is painted on
     * the host's event thread, in turn with the frames that the host paints.
     */
    static Frame paint(final Canvas canvas) throws Exception {
        final Frame frame = new Frame(new BufferedImage(96, 65, BufferedImage.TYPE_INT_RGB));
        final RuntimeException[] failure = new RuntimeException[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Painting on the event thread keeps this frame from interleaving with the host's own
        // paints.
        game.display.callSerially(new Runnable() {
            public void run() {
                try {
                    // The cast reaches paint through the game's own classes, as Canvas.paint is
                    // protected in another package.
                    if (canvas instanceof SantasSleighRide_N30.GameCanvas) {
                        ((SantasSleighRide_N30.GameCanvas) canvas).paint(frame);
                    } else {
                        ((SantasSleighRide_N30.Intro) canvas).paint(frame);
                    }
                } catch (RuntimeException e) {
                    // The failure is carried back, so it is thrown on the test's thread rather
                    // than lost on the event thread.
                    failure[0] = e;
                }
                done.countDown();
            }
        });
        // If the paint has not run within five seconds, the frame comes back as it is.
        done.await(5, TimeUnit.SECONDS);
        if (failure[0] != null) {
            throw failure[0];
        }
        return frame;
    }

    /** Paints game frames until the condition holds, 400 at most. */
    static void framesUntil(Callable<Boolean> condition) throws Exception {
        // Reaching 400 frames does not fail here; the caller's assertions decide.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            paint(game.gameCanvas);
        }
    }

    /**
     * Waits for the mouth of this chimney (a pair of collx edges) to come under the sleigh, drops
     * a gift and paints frames until it has landed or fallen past.
     */
    static void dropOver(final int pair) throws Exception {
        framesUntil(() -> {
            // Taken as the middle of a gift dropped with its left edge 10 px left of the sleigh's
            // middle.
            int middle = game.santax + game.santa1.getWidth() / 2 - 10 + game.gift[1].getWidth() / 2;
            // collx edges are counted from brefx1 less one scroll step; pair 3, for example, is
            // collx[6] to collx[7].
            int next = game.brefx1 - game.scroll;
            return next + game.collx[2 * pair] <= middle && middle <= next + game.collx[2 * pair + 1];
        });
        // Pressed on the canvas itself, so the drop starts in the frame painted next.
        game.gameCanvas.keyPressed(FIRE);
        paint(game.gameCanvas);
        // fire stays true while the gift is falling.
        framesUntil(() -> !game.fire);
    }

    static String form(Displayable form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((Form) form).size(); i++) {
            // Every item of the form must be a StringItem, or the cast throws.
            text.append(((javax.microedition.lcdui.StringItem) ((Form) form).get(i)).getText());
        }
        return text.toString();
    }

    static int freePort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            socket.close();
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static class Frame extends J2SEDisplayGraphics {
        final List<String> texts = new ArrayList<String>();
        final BufferedImage image;

        Frame(BufferedImage image) {
            super(clipped(image), (MutableImage) Image.createImage(96, 65));
            this.image = image;
        }

        /**
         * Each string is kept in drawing order, so tests can look at texts.get(0) for the first
         * text drawn.
         */
        public void drawString(String str, int x, int y, int anchor) {
            texts.add(str);
            super.drawString(str, x, y, anchor);
        }

        static Graphics2D clipped(BufferedImage image) {
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, 96, 65);
            return g;
        }

        int rgb(int x, int y) {
            // The mask drops the alpha byte, so colours compare as 0xRRGGBB, e.g. 0xFFB400.
            return image.getRGB(x, y) & 0xFFFFFF;
        }
    }
}
