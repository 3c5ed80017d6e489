/*
 * Runs a side-scrolling mobile game in which the player steers a sleigh over a looping row of
 * rooftops, drops gifts into chimneys, and keeps a local and an online high-score table. A single
 * timer task fires every 80 ms and repaints whichever screen the static state value selects. The
 * paint methods themselves advance the game, so movement, collisions and scoring all happen once
 * per painted frame. The nested screen classes share the MIDlet's fields through their owner
 * reference, together with the static state, w, h and score. Intro must be constructed first
 * because it fills w and h, which levelch and every paint rely on, and intsnd must run before
 * playsnd, which the loading screen ensures before the intro plays sound. High scores travel as
 * one delimited string between Entername, SaveGame and readTopScores.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SantasSleighRide_N30 extends MIDlet {

    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    SubmitPoints subPts;
    ShowScore shwScr;
    Text txt;
    Command cmBack, cmYes, cmNo;
    /**
     * The task is built with the MIDlet but only starts running when startApp schedules it on
     * timer.
     */
    FieldMover mover = new FieldMover(this);
    /**
     * Stays null until the first startApp, so a non-null value tells startApp that setup already
     * ran; destroyApp cancels it, which stops every repaint and all game logic.
     */
    Timer timer;
    /**
     * While true, GameCanvas.paint draws only the PAUSED banner and runs no game step, and
     * movement keys are ignored; KeyFire clears it when play starts from the main menu or from New
     * Game.
     */
    public boolean checkPause=false;
    /**
     * Set when the player chose online submission on the submit prompt; Entername reads it after
     * saving the name to choose between opening SubmitPoints and returning to the main menu.
     */
    public boolean yes;
    public boolean sound = true;
    /**
     * count drives the loading bar and the intro blink. game and gameend are 0/1 flags: GameCanvas
     * sets game=1 and gameend=0 every frame, the game-over screen sets the reverse, and the main
     * menu reads them to relabel its first entry.
     */
    public static byte count=0, gamePaint=0, game=0, gameend=0;
    /**
     * state selects the current screen: 0 loading, 1 intro, 2 main menu, 3 4 6 7 8 info screens,
     * 10 game over, 11 score submission, 12 online table, 13 submit prompt, 15 in-game menu and 20
     * play. w and h are the Intro canvas size, and score carries across levels until PlayAgain or
     * startApp resets it.
     */
    public static int state, w, h, score=0;
    /**
     * Index of the highlighted main-menu entry; KeyFire also uses it to choose the action, so it
     * stays between 0 and menu.length-1.
     */
    public static int dn=0;
    /**
     * Highlighted entry of the in-game menu, wrapping between 0 and menu1.length-1.
     */
    public static int dn1=0;
    /**
     * Pixel offset subtracted from every main-menu row so the eight 10-pixel rows scroll inside a
     * 50-pixel clip; it moves in steps of 10 between 0 and 30, since 8 rows minus 5 visible rows
     * leaves 3 steps.
     */
    public static int add=0;
    /**
     * Position in this array is the action KeyFire takes: 0 starts or continues play, 3 toggles
     * sound, the last entry exits, and any other index n jumps to state n+2, so 1, 2, 4, 5 and 6
     * open states 3, 4, 6, 7 and 8. Reordering entries changes what they do.
     */
    public String[] menu = {
            "Start2play", "Game2play", "How2play", "Sound(on)", "Top Score",
            "Hall of Fame", "About", "Exit"
    };
    /**
     * KeyFire in state 15 maps these by index: 0 resumes, 1 restarts, 2 goes to the main menu, 3
     * exits.
     */
    public String[] menu1 = {
            "Continue2play", "New Game", "Main Menu", "Exit"
    };
    /**
     * One shared read buffer for every tone file; loadSound keeps only what a single read returns,
     * so at most 200 bytes of each file.
     */
    byte[] buffer = new byte[200];
    /**
     * Has five slots, but intsnd fills only indices 0 to 3 from sndnm.
     */
    Sound[] snd = new Sound[5];
    /**
     * The index here is the id passed to playsnd: 0 plays during the intro, 1 on a good drop, 2 on
     * a wrong drop, 3 on a crash or game over.
     */
    String[] sndnm={"/intro.ott", "/right.ott", "/wrong.ott", "/collision.ott"};
    String store, temp1, name1;
    /**
     * Six parallel slots: 0 to 4 form the table shown on the Top Score screen, and slot 5 takes
     * the newest score before Sorting moves it into place; all six are saved and restored.
     */
    String[] playerNames = {"A", "B", "C", "D", "E", "F"};
    int[] topScores = {0,0,0,0,0,0};
    public int temp, xch;
    /**
     * Replaced by a new form each time a name is asked for, and each new form also replaces the
     * name text field below.
     */
    public Entername nameForm = new Entername(this);
    public TextField name;
    public Image arrowd, arrowu, arrowl, arrowr, over, imintro1, sky, joy, loading, snow1,
            snow2, gifticon, lifeicon, bstar1,bstar2, bstar3, bstar4, santa1, santa2, bell1,
            bell2, introsanta, introtext, leaves, coal, bag, star, moon;
    /**
     * bldg has 13 slots but startApp loads only 0 to 11; gift holds the five gift images, one
     * picked at random per drop.
     */
    public Image[] bldg, gift;
    /**
     * Per-frame positions and counters for play. brefx1 and brefx2 are the left edges of two
     * copies of the building strip, brefy follows refy, santax and santay are the sleigh's screen
     * position, ulimit caps how high it may fly, and llimit bounds the twinkle-star height.
     */
    public  int snowy1, snowy2, snowy3, snowy4, snowy5, snowx, snow1x, snow2x, gifts, lives, ulimit, llimit, randVal,
            loopIdx, collRow, santaanim, brefy, bstar1x, bstar1y, bstar2x, bstar2y, santax, santay,bstar1anim,bstar2anim,
            brefx1, brefx2, gift1x, gift1y, gift2x, gift2y, giftc, level, collc, levelc, introx,
            introy, coalx, coaly, starx, stary, bagx, bagy;
    /**
     * gcounter counts frames since levelch and moves the moon one pixel left every 50 frames;
     * scroll is the pixels per frame that every layer moves left.
     */
    public int gcounter, scroll,moonx,moony;
    /**
     * refy is the vertical offset of sky, buildings and gifts, kept between -35 and 0; flying up
     * raises it, so the scene moves down as the sleigh climbs.
     */
    public int refx, refy, skyrefx1, skyrefx2;
    /**
     * Level capped at 7, used as the row into starposx and starposy, so levels past 7 reuse the
     * last star layout.
     */
    public int cplevel;
    /**
     * Good drops in the current level; from level 4, running out of gifts ends the game unless
     * this reached level*5.
     */
    public int putc=0;
    /**
     * bagtaken and startaken count the bags and stars collected this level; both stop appearing
     * once the count reaches level-2.
     */
    public int bagtaken=0;
    public int startaken=0;
    /**
     * True while a dropped gift is falling; while set, fire cannot spawn another, so only one gift
     * is in the air at a time.
     */
    public boolean gvisible=false;
    /**
     * snowflag gates all snow and snowflag2 to snowflag5 gate the later bands. fire, up, down,
     * left and right mirror held keys; put, wrong and collision carry the results of colldetect to
     * GameCanvas within the same frame.
     */
    public boolean snowflag, snowflag1=false, snowflag2=false, snowflag3=false, snowflag4=false,
            snowflag5=false, bstar1visible, bstar2visible, fire=false, up=false, down=false,
            left=false, right=false, put=false, wrong=false, collision=false;
    /**
     * True during the fly-off between levels; while set, GameCanvas skips colldetect, gift
     * handling and the end checks.
     */
    public boolean levelchanged=false;
    /**
     * coaldir true makes coaly grow, which raises the coal because it is drawn at by minus coaly.
     */
    public boolean coaldir,star1visible,star2visible,bagvisible;
    public Random rd;
 /**
  * Centre of each of the 21 sprites in one building strip, relative to the strip's left edge and
  * brefy; bx[i] pairs with by[i], and indices 19 and 20 are the two shadow sprites panbg draws
  * first.
  */
 public int bx[] = {
   18, 48, 73, 89, 105, 126, 145, 163, 190, 218, 238, 255, 268, 280, 296, 310,
   335, 358, 377,94,266
 };
  public int by[] = {
   88, 92, 75, 89, 88, 94, 78, 85, 92, 89, 78, 90, 107, 90, 89, 86, 92, 86, 78,89,89
 };
  /**
   * 38 values forming 19 left/right pairs: pair i is collx[2i] and collx[2i+1], and its top edge
   * is colly[i]. colldetect uses every pair as a chimney obstacle and some pairs as gift targets.
   */
  public int collx[] = {
   8, 18, 36, 60, 69, 79, 88, 96, 102, 110, 118, 138, 139, 149, 158, 170, 178,
   200, 208, 218, 232, 244, 250, 260, 262, 272, 278, 290, 292, 300, 305,
   317, 322, 346, 352, 362, 370, 384
 };
 public int colly[] = {
   77, 84, 47, 78, 75, 88, 55, 71, 85, 78, 55, 78, 78, 81, 76, 72, 84, 71, 55
};

 /**
  * Per-level x offsets of the two bonus stars relative to starx; rows 0 to 3 are empty because
  * stars appear only from level 4, and cplevel picks the row.
  */
 public int starposx[][] = {{},{},{},{},{300,910},{285,884},{334,1005},{340,1000}};
 /**
  * y offsets of the same two stars, added to brefy.
  */
 public int starposy[][] = {{},{},{},{},{45,50},{60,60},{62,57},{68,55}};


    /**
     * Intro is built first because its constructor stores w and h, which other code reads.
     */
    public SantasSleighRide_N30() {
        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        txt = new Text(this);
        cmBack = new Command("BACK", Command.EXIT, 1);
        cmYes = new Command("Continue", Command.OK, 1);
        cmNo = new Command("Menu", Command.OK, 1);
        display = Display.getDisplay(this);
    }

    /**
     * Draws five bands of snowflakes at horizontal offset snowx and advances them. Every call also
     * moves snow1x and snow2x left by scroll and each active band down by one, and each screen
     * calls it twice per frame, once per copy, so snow drifts 2*scroll pixels left and falls 2
     * pixels per frame. Example: at scroll 3 each copy moves 6 pixels left per frame.
     */
    public void snowfall(Graphics g, int snowx) {
        // Wrap check before moving: a copy more than one screen width past the left edge jumps to
        // the right edge, so the two copies keep tiling the screen.
        if (snow1x < -w) {
            snow1x = w;
        }
        if (snow2x < -w) {
            snow2x = w;
        }
        snow1x = snow1x - scroll;
        snow2x = snow2x - scroll;
        if (snowflag) {
            // As band 1 passes 50, 75, 100 and 120 pixels, the flags start bands 2 to 5, which
            // staggers the bands vertically.
            if (snowy1 > 25) {
                snowflag1 = true;
            }
            if (snowy1 > 50) {
                snowflag2 = true;
            }
            if (snowy1 > 75) {
                snowflag3 = true;
            }
            if (snowy1 > 100) {
                snowflag4 = true;
            }
            if (snowy1 > 120) {
                snowflag5 = true;
            }
            snowy1++;

            // Band 1 is drawn only while its top is less than 25 pixels below the screen; after
            // that it restarts from 0 on this call without drawing.
            if (snowy1 < ((h) + 25)) {
                g.drawImage(snow2, snowx + 15, snowy1 + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 44, snowy1 - 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 76, snowy1 + 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 123, snowy1 + 19, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 110, snowy1 + 4, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 55, snowy1 - 13, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 60, snowy1 + 16, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 20, snowy1 - 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 5, snowy1 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 30, snowy1 + 7, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 90, snowy1 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 100, snowy1, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 10, snowy1 - 45, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 25, snowy1 - 38, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 80, snowy1 - 55, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 115, snowy1 - 60, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 20, snowy1 - 35, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 35, snowy1 - 48, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 85, snowy1 - 53, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 125, snowy1 - 70, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 90, snowy1 - 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 105, snowy1 - 18, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 88, snowy1 - 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 102, snowy1 - 30, Graphics.TOP | Graphics.LEFT);
            } else {
                snowy1 = 0;
            }
            if (snowflag2) {
                snowy2++;
                g.drawImage(snow2, snowx + 35, snowy2 + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 77, snowy2 - 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 65, snowy2 + 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 99, snowy2 - 12, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 111, snowy2 + 14, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 120, snowy2 - 14, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 20, snowy2 - 34, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 54, snowy2 + 41, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 5, snowy2 - 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 50, snowy2 + 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 90, snowy2 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 105, snowy2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 115, snowy2 + 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 95, snowy2, Graphics.TOP | Graphics.LEFT);
            }

            // Band 2 stops and resets once below h+10. Its flag is raised again on the next call
            // where snowy1 exceeds 50, and the band then falls again from the top; bands 3 to 5
            // follow the same rule.
            if (snowy2 > h + 10) {
                snowflag2 = false;
                snowy2 = 0;
            }

            if (snowflag3) {
                snowy3++;
                g.drawImage(snow2, snowx + 30, snowy3 + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 60, snowy3 + 7, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 90, snowy3 + 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 120, snowy3 + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 122, snowy3 + 14, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 50, snowy3 - 6, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 20, snowy3 + 14, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 70, snowy3 - 24, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 88, snowy3 + 26, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 10, snowy3 - 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 45, snowy3 + 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 80, snowy3 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 105, snowy3, Graphics.TOP | Graphics.LEFT);
            }
            if (snowy3 > h + 10) {
                snowflag3 = false;
                snowy3 = 0;
            }

            if (snowflag4) {
                snowy4++;
                g.drawImage(snow2, snowx + 35, snowy4 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 65, snowy4 - 17, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 85, snowy4 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 115, snowy4 - 6, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 122, snowy4 + 3, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 124, snowy4 - 13, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 95, snowy4 + 9, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 124, snowy4 - 43, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 95, snowy4 + 59, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 15, snowy4 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 25, snowy4 + 7, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 50, snowy4 - 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 70, snowy4, Graphics.TOP | Graphics.LEFT);
            }
            if (snowy4 > h + 10) {
                snowflag4 = false;
                snowy4 = 0;
            }

            if (snowflag5) {
                snowy5++;
                g.drawImage(snow2, snowx + 25, snowy5 + 13, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 45, snowy5 + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 70, snowy5 + 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 88, snowy5 - 3, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow1, snowx + 120, snowy5 + 12, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 5, snowy5 - 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 30, snowy5 + 7, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 60, snowy5 - 25, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 100, snowy5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(snow2, snowx + 115, snowy5 - 14, Graphics.TOP | Graphics.LEFT);
            }
            if (snowy5 > h + 10) {
                snowflag5 = false;
                snowy5 = 0;
            }
        }
    }

    /**
     * Draws one copy of the building strip with its left edge at ref, back to front: shadows, then
     * sprite indices 18 down to 0, so lower indices overlap higher ones. From level 2 the sprites
     * at indices 4, 11, 15 and 17 change image, the same index numbers whose collision pairs
     * colldetect counts as wrong drops from level 2.
     */
    public void panbg(Graphics g, int ref) {
        g.drawImage(bldg[11], ref + bx[20], brefy + by[20], Graphics.VCENTER | Graphics.HCENTER);  //shadow1
        g.drawImage(bldg[11], ref + bx[19], brefy + by[19], Graphics.VCENTER | Graphics.HCENTER);//shadow2
        if (ref + bx[18] > -40 || ref + bx[18] < w + 40) {
            g.drawImage(bldg[10], ref + bx[18], brefy + by[18], Graphics.VCENTER | Graphics.HCENTER);
        } //tree2
        if (ref + bx[17] > -40 || ref + bx[17] < w + 40) {
            if (level > 1) {
                g.drawImage(bldg[0], ref + bx[17], brefy + by[17], Graphics.VCENTER | Graphics.HCENTER);
            }                          //chimb1
            else {
                g.drawImage(bldg[6], ref + bx[17], brefy + by[17], Graphics.VCENTER | Graphics.HCENTER);
            }                          //if lev1 chimr4
        }
        if (ref + bx[16] > -40 || ref + bx[16] < w + 40) {
            g.drawImage(bldg[7], ref + bx[16], brefy + by[16], Graphics.VCENTER | Graphics.HCENTER);
        } //roof1
        // From level 3, coal is drawn above the chimneys at indices 15 and 4, raised by coaly; it
        // is drawn before the chimney, so the chimney covers it when it sinks low.
        if (level > 2) {
            g.drawImage(coal, ref + bx[15], brefy + by[15] - coaly, Graphics.VCENTER | Graphics.HCENTER);
        }   //coal
        if (ref + bx[15] > -40 || ref + bx[15] < w + 40) {
            if (level > 1) {
                g.drawImage(bldg[0], ref + bx[15], brefy + by[15], Graphics.VCENTER | Graphics.HCENTER);
            }                          //chimb1
            else {
                g.drawImage(bldg[6], ref + bx[15], brefy + by[15], Graphics.VCENTER | Graphics.HCENTER);
            }         //if lev1 chimr4
        }

        if (ref + bx[14] > -40 || ref + bx[14] < w + 40) {
            g.drawImage(bldg[5], ref + bx[14], brefy + by[14], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr3
        if (ref + bx[13] > -40 || ref + bx[13] < w + 40) {
            g.drawImage(bldg[3], ref + bx[13], brefy + by[13], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr1
        if (ref + bx[12] > -40 || ref + bx[12] < w + 40) {
            g.drawImage(bldg[10], ref + bx[12], brefy + by[12], Graphics.VCENTER | Graphics.HCENTER);
        } //tree2
        if (ref + bx[11] > -40 || ref + bx[11] < w + 40) {
            if (level > 1) {
                g.drawImage(bldg[1], ref + bx[11], brefy + by[11], Graphics.VCENTER | Graphics.HCENTER);
            }                          //chimb2
            else {
                g.drawImage(bldg[3], ref + bx[11], brefy + by[11], Graphics.VCENTER | Graphics.HCENTER);
            }                          //if lev1 chimr1
        }
        if (ref + bx[10] > -40 || ref + bx[10] < w + 40) {
            g.drawImage(bldg[10], ref + bx[10], brefy + by[10], Graphics.VCENTER | Graphics.HCENTER);
        } //tree2
        if (ref + bx[9] > -40 || ref + bx[9] < w + 40) {
            g.drawImage(bldg[4], ref + bx[9], brefy + by[9], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr2
        if (ref + bx[8] > -40 || ref + bx[8] < w + 40) {
            g.drawImage(bldg[7], ref + bx[8], brefy + by[8], Graphics.VCENTER | Graphics.HCENTER);
        } //roof1
        if (ref + bx[7] > -40 || ref + bx[7] < w + 40) {
            g.drawImage(bldg[6], ref + bx[7], brefy + by[7], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr4
        if (ref + bx[6] > -40 || ref + bx[6] < w + 40) {
            g.drawImage(bldg[10], ref + bx[6], brefy + by[6], Graphics.VCENTER | Graphics.HCENTER);
        } //tree2
        if (ref + bx[5] > -40 || ref + bx[5] < w + 40) {
            g.drawImage(bldg[8], ref + bx[5], brefy + by[5], Graphics.VCENTER | Graphics.HCENTER);
        } //roof2
        if (level > 2) {
            g.drawImage(coal, ref + bx[4], brefy + by[4] - coaly, Graphics.VCENTER | Graphics.HCENTER);
        }   //coal
        if (ref + bx[4] > -40 || ref + bx[4] < w + 40) {
            if (level > 1) {
                g.drawImage(bldg[2], ref + bx[4], brefy + by[4], Graphics.VCENTER | Graphics.HCENTER);
            }                          //chimb3
            else {
                g.drawImage(bldg[5], ref + bx[4], brefy + by[4], Graphics.VCENTER | Graphics.HCENTER);
            }                          //if lev1 chimr3
        }
        if (ref + bx[3] > -40 || ref + bx[3] < w + 40) {
            g.drawImage(bldg[3], ref + bx[3], brefy + by[3], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr1
        if (ref + bx[2] > -40 || ref + bx[2] < w + 40) {
            g.drawImage(bldg[9], ref + bx[2], brefy + by[2], Graphics.VCENTER | Graphics.HCENTER);
        } //tree1
        if (ref + bx[1] > -40 || ref + bx[1] < w + 40) {
            g.drawImage(bldg[7], ref + bx[1], brefy + by[1], Graphics.VCENTER | Graphics.HCENTER);
        } //roof1
        if (ref + bx[1] > -40 || ref + bx[1] < w + 40) {
            g.drawImage(bldg[4], ref + bx[0], brefy + by[0], Graphics.VCENTER | Graphics.HCENTER);
        } //chimr2


    }

    /**
     * Tests the sleigh against chimneys, coal, bags and stars, then tests the falling gift against
     * chimney tops, and books the outcome. It runs once per play frame from GameCanvas.paint,
     * which acts on collision and clears put later in the same frame, so each landing is scored
     * once even if it matches several pairs.
     */
    public void colldetect() {
        collRow = 0;
        // Walks the 19 collx pairs in step with collRow. A hit needs the sleigh's horizontal span
        // to overlap the pair's span shifted 5 pixels right, and the sleigh's bottom to reach 5
        // pixels below the pair's top; both strip copies are tested.
        for (loopIdx = 0; loopIdx <= 37; loopIdx = loopIdx + 2) {                                        //chimney
            if (santax + santa1.getWidth() >= brefx1 + collx[loopIdx] + 5 && santax <= brefx1 + collx[loopIdx + 1] + 5 && santay + santa1.getHeight() >= brefy + colly[collRow] + 5) {
                System.out.println("collision detected1");
                // collc is cleared only on reaching 2 or in levelch, so any two hits in a level
                // end it, whether in one frame against both copies or many frames apart.
                collc++;
            }
            if (santax + santa1.getWidth() >= brefx2 + collx[loopIdx] + 5 && santax <= brefx2 + collx[loopIdx + 1] + 5 && santay + santa1.getHeight() >= brefy + colly[collRow] + 5) {
                System.out.println("collision detected2");
                collc++;
            }
            collRow++;
        }
        // From level 3, coal counts only when its box lies wholly inside the sleigh's box, and
        // setting collc to 5 makes the check below end the game at once.
        if (level > 2) {
            if (brefx1 + bx[15] - coal.getWidth() / 2 >= santax && brefx1 + bx[15] + coal.getWidth() / 2 <= santax + santa1.getWidth() && brefy + by[15] - coaly - coal.getHeight() / 2 >= santay && brefy + by[15] - coaly + coal.getHeight() / 2 <= santay + santa1.getHeight()) {
                collc = 5;
            }
            if (brefx2 + bx[15] - coal.getWidth() / 2 >= santax && brefx2 + bx[15] + coal.getWidth() / 2 <= santax + santa1.getWidth() && brefy + by[15] - coaly - coal.getHeight() / 2 >= santay && brefy + by[15] - coaly + coal.getHeight() / 2 <= santay + santa1.getHeight()) {
                collc = 5;
            }
            if (brefx1 + bx[4] - coal.getWidth() / 2 >= santax && brefx1 + bx[4] + coal.getWidth() / 2 <= santax + santa1.getWidth() && brefy + by[4] - coaly - coal.getHeight() / 2 >= santay && brefy + by[4] - coaly + coal.getHeight() / 2 <= santay + santa1.getHeight()) {
                collc = 5;
            }
            if (brefx2 + bx[4] - coal.getWidth() / 2 >= santax && brefx2 + bx[4] + coal.getWidth() / 2 <= santax + santa1.getWidth() && brefy + by[4] - coaly - coal.getHeight() / 2 >= santay && brefy + by[4] - coaly + coal.getHeight() / 2 <= santay + santa1.getHeight()) {
                collc = 5;
            }


        }
        if (collc >= 2) {
            collision = true;
            collc = 0;
        }
        // From level 4, a bag lying wholly inside the sleigh's box gives 5 more gifts and jumps
        // 550 pixels right to reappear later; at most level-2 bags count per level, so 2 on level
        // 4. bagx is already a screen coordinate, unlike the strip-relative sprites.
        if (level > 3 && bagtaken<(level-2)) {
            if(bagx>=santax && bagx+bag.getWidth()<=santax+santa1.getWidth() && brefy+bagy>=santay && brefy+bagy+bag.getHeight()<=santay+santa1.getHeight())
            {
                gifts=gifts+5;
                bagtaken++;
                bagx=bagx+550;
            }

        }
        // Each visible star lying wholly inside the sleigh's box gives one extra life and is
        // hidden; the per-level limit is the same level-2 as for bags.
        if (level > 3 && startaken<(level-2)) {
            if (star1visible && starx + starposx[cplevel][0] >= santax && starx + starposx[cplevel][0] + star.getWidth() <= santax + santa1.getWidth() && brefy + starposy[cplevel][0]>= santay && brefy + starposy[cplevel][0] + star.getHeight() <= santay + santa1.getHeight()) {
                lives++;
                startaken++;
                star1visible=false;
            }
            if (star2visible && starx + starposx[cplevel][1] >= santax && starx + starposx[cplevel][1] + star.getWidth() <= santax + santa1.getWidth() && brefy + starposy[cplevel][1]>= santay && brefy + starposy[cplevel][1] + star.getHeight() <= santay + santa1.getHeight()) {
                lives++;
                startaken++;
                star2visible=false;
            }

        }
        // Gift landing: the gift's left edge must lie no more than half a gift width left of the
        // pair's left bound, its centre must not pass the right bound, and its bottom in screen
        // space, refy+gift1y plus height, must be below the pair's top. Only pairs 0, 3, 4, 7, 9,
        // 11, 13, 14, 15 and 17 accept gifts, and gift[1]'s size is used for every gift image.
        if (gift1x >= brefx1 + collx[0] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[1]&&refy + gift1y + gift[1].getHeight()>brefy+colly[0]) {
            put = true;
        }
        if (gift1x >= brefx1 + collx[6] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[7]&&refy + gift1y + gift[1].getHeight()>brefy+colly[3]) {
            put = true;
        }
        // From level 2, pairs 4, 11, 15 and 17 mark a wrong drop as well as a landing.
        if (gift1x >= brefx1 + collx[8] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[9]&&refy + gift1y + gift[1].getHeight()>brefy+colly[4]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx1 + collx[14] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[15]&&refy + gift1y + gift[1].getHeight()>brefy+colly[7]) {
            put = true;
        }
        if (gift1x >= brefx1 + collx[18] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[19]&&refy + gift1y + gift[1].getHeight()>brefy+colly[9]) {
            put = true;
        }
        if (gift1x >= brefx1 + collx[22] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[23]&&refy + gift1y + gift[1].getHeight()>brefy+colly[11]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx1 + collx[26] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[27]&&refy + gift1y + gift[1].getHeight()>brefy+colly[13]) {
            put = true;
        }
        if (gift1x >= brefx1 + collx[28] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[29]&&refy + gift1y + gift[1].getHeight()>brefy+colly[14]) {
            put = true;
        }
        if (gift1x >= brefx1 + collx[30] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[31]&&refy + gift1y + gift[1].getHeight()>brefy+colly[15]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx1 + collx[34] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx1 + collx[35]&&refy + gift1y + gift[1].getHeight()>brefy+colly[17]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }                           //building1
        if (gift1x >= brefx2 + collx[0] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[1]&&refy + gift1y + gift[1].getHeight()>brefy+colly[0]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[6] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[7]&&refy + gift1y + gift[1].getHeight()>brefy+colly[3]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[8] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[9]&&refy + gift1y + gift[1].getHeight()>brefy+colly[4]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx2 + collx[14] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[15]&&refy + gift1y + gift[1].getHeight()>brefy+colly[7]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[18] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[19]&&refy + gift1y + gift[1].getHeight()>brefy+colly[9]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[22] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[23]&&refy + gift1y + gift[1].getHeight()>brefy+colly[11]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx2 + collx[26] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[27]&&refy + gift1y + gift[1].getHeight()>brefy+colly[13]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[28] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[29]&&refy + gift1y + gift[1].getHeight()>brefy+colly[14]) {
            put = true;
        }
        if (gift1x >= brefx2 + collx[30] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[31]&&refy + gift1y + gift[1].getHeight()>brefy+colly[15]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        if (gift1x >= brefx2 + collx[34] - gift[1].getWidth() / 2 && gift1x + gift[1].getWidth() / 2 <= brefx2 + collx[35]&&refy + gift1y + gift[1].getHeight()>brefy+colly[17]) {
            if (level > 1) {
                wrong = true;
            }
            put = true;
        }
        // A good landing plays sound 1, adds to putc and gives 10 points; a wrong one plays sound
        // 2 and costs a life. wrong is cleared here, while put is left for GameCanvas to clear.
        if (put) {
            if (wrong == false) {
                playsnd(1);
                putc++;
                score = score + 10;
            } else {
                playsnd(2);
                lives = lives - 1;
                wrong = false;
            }
        }
    }

    /**
     * Starts a fresh game at level 1 with 5 lives: levelch raises level from 0 to 1. It also loads
     * all images. When the platform resumes the MIDlet after pauseApp, the game goes on as it was.
     */
    public void startApp() {
        if (timer != null) {
            return;
        }
        // level starts at 0 because levelch adds one; scroll starts at 2 and levelch adds one per
        // level below 4, so play runs at 3, then 4, then 5 pixels per frame from level 3 on.
        level = 0;
        lives = 5;
        scroll = 2;
        score = 0;
        introx = -100;
        introy = 95;
        levelch();
        // A null result leaves the default names A to F with zero scores.
        String saved = SaveGame.loadGame();
        if (saved != null) {
            readTopScores(saved);
        }
        rd = new Random();               //rand
        // Image loading stops at the first failure, leaving that image and every later one null;
        // the exception is only printed.
        bldg = new Image[13];
        gift = new Image[5];
        try {
            over = Image.createImage("/gameover.png");
            arrowu = Image.createImage("/arrowu.png");
            arrowd = Image.createImage("/arrowd.png");
            imintro1 = Image.createImage("/introbg.png");
            sky = Image.createImage("/skybg.png");
            snow1 = Image.createImage("/snow1.png");
            snow2 = Image.createImage("/snow2.png");
            gifticon = Image.createImage("/gifticon.png");
            bstar2 = Image.createImage("/stara2.png");
            santa1 = Image.createImage("/santa1.png");
            santa2 = Image.createImage("/santa2.png");
            bldg[0] = Image.createImage("/chimb1.png");
            bldg[1] = Image.createImage("/chimb2.png");
            bldg[2] = Image.createImage("/chimb3.png");
            bldg[3] = Image.createImage("/chimr1.png");
            bldg[4] = Image.createImage("/chimr2.png");
            bldg[5] = Image.createImage("/chimr3.png");
            bldg[6] = Image.createImage("/chimr4.png");
            bldg[7] = Image.createImage("/roof1.png");
            bldg[8] = Image.createImage("/roof2.png");
            bldg[9] = Image.createImage("/tree1.png");
            bldg[10] = Image.createImage("/tree2.png");
            bldg[11] = Image.createImage("/shadobldg.png");
            introsanta = Image.createImage("/introsanta.png");
            introtext = Image.createImage("/introtext.png");
            coal = Image.createImage("/coal.png");
            bag = Image.createImage("/bag.png");
            star = Image.createImage("/staryellow.png");
            moon = Image.createImage("/moon.png");
            for (loopIdx = 0; loopIdx < 5; loopIdx++) {
                gift[loopIdx] = Image.createImage("/gift" + (loopIdx + 1) + ".png");
            }
        } catch (Exception e) {
            System.out.println("Hi error occured");
        }
        // About 12.5 ticks per second; each tick repaints one frame and game speeds are per frame,
        // so scroll 3 moves about 37 pixels per second.
        timer = new Timer();
        timer.schedule(mover, 0, 80);
        // state is still 0 here, so the intro canvas opens on the loading bar.
        display.setCurrent(intro);
    }

    /**
     * Sends the game to the game-over screen; the intro canvas paints it in state 10 and sets
     * gameend there.
     */
    public void End() {
        state = 10;
        display.setCurrent(intro);
    }

    /**
     * Called once by the loading screen when the bar fills, before the intro plays sound 0.
     */
    public void intsnd() {
        for (int loopIdx = 0; loopIdx <= 3; loopIdx++) {
            snd[loopIdx] = loadSound(this, sndnm[loopIdx], buffer);
        }
    }

    /**
     * Stops sounds 1 to 3 but leaves sound 0 running, then plays the requested sound once. Effects
     * play at gain 30 and the intro tune at 255. A sound already playing is not restarted, which
     * lets the intro call this every frame without restarting the tune.
     */
    public void playsnd(int sndIdx) {
        if (sound) {
            for (int loopIdx = 0; loopIdx <= 3; loopIdx++) {
                if (loopIdx != 0) {
                    snd[loopIdx].stop();
                }
            }
            if (sndIdx > 0) {
                snd[sndIdx].setGain(30);
            }
            else {
                snd[sndIdx].setGain(255);
            }
            if (snd[sndIdx].getState() != Sound.SOUND_PLAYING) {
                snd[sndIdx].play(1);
            }
        }
    }

    /**
     * Drives every screen: each tick repaints or advances the one state points at. In states 11
     * and 12 it advances the forms' countdowns, so their HTTP calls run on the timer thread and no
     * frame is drawn on any screen until they return.
     */
    static class FieldMover extends TimerTask {

        private final SantasSleighRide_N30 owner;

        FieldMover(SantasSleighRide_N30 _owner) {
            owner = _owner;
        }

        public void run() {
            if (state==20) {
                owner.gameCanvas.scroll();
            }
            else if (state==11) {
                owner.subPts.scroll();
            }
            else if (state==12) {
                owner.shwScr.scroll();
            }
            else {
                // Every state other than 20, 11 and 12 repaints the intro canvas, which covers
                // loading, menus, info screens, game over and the prompts.
                owner.intro.scroll1();
            }
        }
    }

    public void pauseApp() {
    }

    /**
     * Cancelling the timer stops every tick; startApp will not create another, since it returns
     * early once timer is set.
     */
    public void destroyApp(boolean unconditional) {
        timer.cancel();
    }

    /**
     * Canvas for every non-play screen drawn by hand; paint switches on state and keyPressed moves
     * between states. Its constructor fills the static w and h from the canvas size.
     */
    public static class Intro extends FullCanvas {

        private final SantasSleighRide_N30 owner;

        public Intro(SantasSleighRide_N30 _owner) {
            owner = _owner;
            w = getWidth();
            h = getHeight();
        }

        public void paint(Graphics g) {
            final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            switch (state) {
                // The bar grows 5 pixels per frame; on the 17th frame it is 85 pixels wide,
                // filling its outline, and the state moves to the intro and the sounds load.
                case 0:  //LOADING BAR
                    count++;
                    g.setColor(0, 0, 0);
                    g.fillRect(5, 55, count * 5, 5);
                    g.setColor(255, 180, 0);
                    g.drawRect(5, 55, 85, 5);
                    if (count > 16) {
                        state = 1;
                        count = 0;
                        owner.intsnd();
                    }
                    break;
                // count runs 1 to 11 and then restarts at 1; the red marker is hidden when count
                // is 5 or 10, so it blinks. playsnd(0) is called every frame but starts the tune
                // only when it is not already playing.
                case 1:  //ANIM
                    count++;
                    owner.playsnd(0);
                    introanim(g);
                    g.setColor(255, 0, 0);
                    if (count % 5 != 0) {
                        dg.fillTriangle(10, 65, 5, 60, 15, 60, 0xFFFF0000);
                    }
                    if (count > 10) {
                        count = 0;
                    }
                    break;
                case 2:  //Main Menu
                    // Stops the intro tune on entering the menu; an exception, such as one from an
                    // unloaded sound, is ignored.
                    try {
                        owner.snd[0].stop();
                    } catch (Exception e) {
                    }
                    g.drawImage(owner.imintro1, 0, 0, Graphics.TOP | Graphics.LEFT);
                    owner.snowfall(g, owner.snow1x);
                    owner.snowfall(g, owner.snow2x);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // The first entry reads Continue2play during an unfinished game and Play Again
                    // after a game over; otherwise it keeps its last label.
                    if (game==1 && gameend==0) {
                        owner.menu[0]="Continue2play";
                    }
                    if (gameend==1 && game==0) {
                        owner.menu[0]="Play Again";
                    }
                    // Only y 10 to 60 is drawn, which shows five 10-pixel rows; the full clip is
                    // restored before the arrows. The up arrow shows when rows are hidden above,
                    // the down arrow while add is below 30.
                    g.setClip(0, 10, w, 50);
                    for (int loopIdx = 0; loopIdx < owner.menu.length; loopIdx++) {
                        if ((loopIdx == dn)) {
                            g.setColor(0xff, 0x00, 0x00);
                        } else {
                            g.setColor(0xff, 0xff, 0x00);
                        }
                        g.drawString(owner.menu[loopIdx], 10, 10 + loopIdx * 10 - add, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setClip(0, 0, w, h);
                    if (add > 0) {
                        g.drawImage(owner.arrowu, 2, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    if (add < 30) {
                        g.drawImage(owner.arrowd, 2, 60, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                // The info screens hand the display to Text, which builds and shows a form for
                // this state; KeyFire or the form's commands bring state back to 2.
                case 3:  //Game2play
                    owner.display.setCurrent(owner.txt);
                    owner.txt.showInfo();
                    break;
                case 4:  //How2play
                    owner.display.setCurrent(owner.txt);
                    owner.txt.showInfo();
                    break;
                case 6:  //Top Score
                    g.drawImage(owner.sky, 0, 0, Graphics.TOP | Graphics.LEFT);
                    owner.snowfall(g, owner.snow1x);
                    owner.snowfall(g, owner.snow2x);
                    g.setColor(255, 255, 0);
                    g.drawString("Top Score", w / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // Stops one short of the end, so only the first five slots show; slot 5 holds
                    // the entry Sorting pushed out.
                    for (int loopIdx = 0; loopIdx < (owner.topScores.length-1); loopIdx++) {
                        g.drawString(owner.playerNames[loopIdx], 12, loopIdx*10+15, Graphics.TOP | Graphics.LEFT);
                        g.drawString("" + owner.topScores[loopIdx], 70, loopIdx*10+15, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 7:  //Hall of Fame
                    owner.display.setCurrent(owner.txt);
                    owner.txt.showInfo();
                    break;
                case 8:  //About
                    owner.display.setCurrent(owner.txt);
                    owner.txt.showInfo();
                    break;
                // Marks the game as ended, so the main menu offers Play Again and KeyFire resets
                // before the next game.
                case 10:  //End
                    gameend=1;
                    game=0;
                    gover(g);
                    break;
                // Yes is the left soft key or FIRE, No is the right soft key, both handled in
                // keyPressed.
                case 13:  //ask whether to submit the score online
                    g.drawImage(owner.sky, 0, 0, Graphics.TOP | Graphics.LEFT);
                    owner.snowfall(g, owner.snow1x);
                    owner.snowfall(g, owner.snow2x);
                    g.setColor(255, 255, 0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("Wanna compete", getWidth() / 2, getHeight() / 2 - 24, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("with other gamers?", getWidth() / 2, getHeight() / 2 - 12, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Submit your ", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("score now...", getWidth() / 2, getHeight() / 2 + 12, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Yes", 5, getHeight()-10, Graphics.TOP | Graphics.LEFT);
                    g.drawString("No", getWidth()-15, getHeight()-10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 15:  //Menu
                    g.drawImage(owner.imintro1, 0, 0, Graphics.TOP | Graphics.LEFT);
                    owner.snowfall(g, owner.snow1x);
                    owner.snowfall(g, owner.snow2x);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("Menu Screen", w / 2, 0, Graphics.TOP | Graphics.HCENTER);
                    for (int loopIdx = 0; loopIdx < owner.menu1.length; loopIdx++) {
                        if ((loopIdx == dn1)) {
                            g.setColor(0xff, 0x00, 0x00);
                        } else {
                            g.setColor(0xff, 0xff, 0x00);
                        }
                        g.drawString("" + owner.menu1[loopIdx], 20, 20 + loopIdx * 10, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                default:
                    break;
            }
        }

        public void scroll1() {
            repaint();
        }

        public void keyPressed(int key) {
            switch (getGameAction(key)) {
                // Going up from the first entry wraps to the last with the list scrolled to the
                // bottom. Otherwise add drops by 10 only when the selection moves above the top
                // visible row: with add 30 rows 3 to 7 show, so moving from 3 to 2 sets add to 20.
                case UP:
                    if ((state == 2)) {
                        dn--;
                        if (dn < 0) {
                            dn = owner.menu.length - 1;
                            add = 30;
                        }
                        if ((dn == 2 && add == 30) || (dn == 1 && add == 20) || (dn == 0 && add == 10)) {
                            add = add - 10;
                        }
                    } else if ((state == 15)) {
                        dn1--;
                        if (dn1 < 0) {
                            dn1 = owner.menu1.length - 1;
                        }
                    }
                    break;
                // Going down past the last entry wraps to the first and unscrolls. Beyond index 4
                // the list scrolls so the selection is the bottom visible row: dn 5 gives add 10,
                // 6 gives 20 and 7 gives 30.
                case DOWN:
                    if (state == 2) {
                        dn++;
                        if (dn > owner.menu.length - 1) {
                            dn = 0;
                            add = 0;
                        }
                        if (dn > owner.menu.length - 4) {
                            add = (dn - 4) * 10;
                        }
                    } else if ((state == 15)) {
                        dn1++;
                        if (dn1 > owner.menu1.length - 1) {
                            dn1 = 0;
                        }
                    }
                    break;
                // On the game-over screen FIRE opens the submit prompt; on the prompt it opens the
                // name form with yes set, so the score is also sent online. In state 7 it does
                // nothing; elsewhere KeyFire handles it.
                case Canvas.FIRE:
                    if (state == 10||state==7||state==13) {
                        if(state==13) {
                            owner.nameForm = new Entername(owner);
                            owner.display.setCurrent(owner.nameForm);
                            owner.yes=true;
                        }
                        else if(state==10) {
                            state=13;
                        }
                    }
                    else {
                        KeyFire();
                    }
                    break;
                default:
                    // The left soft key acts exactly like FIRE.
                    if (key == KEY_SOFTKEY1) {
                        if (state == 10||state==7||state==13) {
                            if(state==13) {
                                owner.nameForm = new Entername(owner);
                                owner.display.setCurrent(owner.nameForm);
                                owner.yes=true;
                            }
                            else if(state==10) {
                                state=13;
                            }
                        }
                        else {
                            KeyFire();
                        }
                    }
                    else if (key == KEY_SOFTKEY2) {
                        // Declining online submission: the score goes into slot 5, and the name
                        // form opens only if it beats at least one of the top five. Example: with
                        // top five 50, 40, 30, 20 and 10, a score of 10 returns to the menu and 11
                        // asks for a name. yes stays false, so the name is saved only locally.
                        if (state == 13) {
                            owner.yes=false;
                            owner.topScores[5]=SantasSleighRide_N30.score;
                            if(score<=owner.topScores[0] && score<=owner.topScores[1] &&  score<=owner.topScores[2] && score<=owner.topScores[3] && score<=owner.topScores[4]) {
                                state=2;
                            }
                            else {
                                owner.nameForm = new Entername(owner);
                                owner.display.setCurrent(owner.nameForm);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Acts on the selection of the current menu or leaves an info screen. Starting play from
         * the main menu after a game over calls PlayAgain first; otherwise it resumes the game as
         * it stands, which on first launch is level 1 as prepared by startApp.
         */
        public void KeyFire() {
            if ((state == 1)) {
                state = 2;
            } else if (state == 2) {
                if (dn == 0) {
                    if(gameend==1) {
                        owner.PlayAgain();
                        game=1;
                        gameend=0;
                    }
                    owner.checkPause=false;
                    state = 20;
                    owner.display.setCurrent(owner.gameCanvas);
                } else if (dn == 3) {
                    // == compares references, and menu[3] only ever holds these two literals,
                    // which Java interns, so the toggle works; assigning a built string here would
                    // break it.
                    owner.menu[3] = (owner.menu[3] == "Sound(on)") ? "Sound(off)" : "Sound(on)";
                    owner.sound = !owner.sound;
                    state = 2;
                } else if (dn == owner.menu.length - 1) {
                    owner.destroyApp(false);
                    owner.notifyDestroyed();
                } else {
                    // Other entries jump to state dn+2: 1, 2, 4, 5 and 6 open states 3, 4, 6, 7
                    // and 8.
                    state = dn + 2;
                }
            } else if (state == 15) {
                // In-game menu: resuming keeps everything, New Game resets through PlayAgain, and
                // Main Menu leaves game at 1 so the main menu offers Continue2play.
                if ((dn1 == 0)) {
                    state = 20;
                    owner.display.setCurrent(owner.gameCanvas);
                } else if (dn1 == 1) {
                    owner.PlayAgain();
                    gameend=0;
                    game=1;
                    owner.checkPause=false;
                    state = 20;
                    owner.display.setCurrent(owner.gameCanvas);
                } else if (dn1 == 2) {
                    state = 2;
                } else if (dn1 == 3) {
                    owner.destroyApp(false);
                    owner.notifyDestroyed();
                }
            } else if (state == 3 || state == 4 || state == 6 || state == 8) {
                state = 2;
            }
        }

        /**
         * Moves the intro sleigh 6 right and 3 up per frame from (-100, 95) until introy reaches
         * 20, which takes 25 frames and leaves it at (50, 20).
         */
        public void introanim(Graphics g) {
            g.drawImage(owner.imintro1, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(owner.introtext, w / 2, 50, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(owner.introsanta, owner.introx, owner.introy, Graphics.VCENTER | Graphics.HCENTER);
            if (owner.introy > 20) {
                owner.introx += 6;
                owner.introy -= 3;
            }
            owner.snowfall(g, owner.snow1x);
            owner.snowfall(g, owner.snow2x);
        }

        /**
         * collision picks the crash message; every other ending, lives used up or the level-4 drop
         * target missed, shows the second message.
         */
        public void gover(Graphics g) {
            g.drawImage(owner.sky, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 0);
            if (owner.collision) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Game Over.", w / 2, h / 2-30, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Ouch, you knocked ", w / 2, h / 2-15, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Santa out cold.", w / 2, h / 2-5, Graphics.TOP | Graphics.HCENTER);
                g.drawString("No presents for ", w / 2, h / 2+5, Graphics.TOP | Graphics.HCENTER);
                g.drawString("you this year!", w / 2, h / 2+15, Graphics.TOP | Graphics.HCENTER);
            }
            else {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Game Over.", w / 2, h / 2-30, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("You wasted too", w / 2, h / 2-15, Graphics.TOP | Graphics.HCENTER);
                g.drawString("many gifts. Santa", w / 2, h / 2-5, Graphics.TOP | Graphics.HCENTER);
                g.drawString("had to return to", w / 2, h / 2+5, Graphics.TOP | Graphics.HCENTER);
                g.drawString("the North Pole to", w / 2, h / 2+15, Graphics.TOP | Graphics.HCENTER);
                g.drawString("refill his stock.", w / 2, h / 2+25, Graphics.TOP | Graphics.HCENTER);
            }
            owner.snowfall(g, owner.snow1x);
            owner.snowfall(g, owner.snow2x);
        }
    }

    /**
     * Canvas that runs the game: each paint draws the scene and performs one full step of
     * movement, pickups, collisions, gift handling and level progress, in that order. keyPressed
     * and keyReleased only set and clear flags that the next paint reads.
     */
    public static class GameCanvas extends FullCanvas {

        private final SantasSleighRide_N30 owner;

        public GameCanvas(SantasSleighRide_N30 _owner) {
            owner = _owner;
        }

        public void paint(Graphics g) {
            if (!owner.checkPause) {
                // Set every play frame so the main menu offers Continue2play if the player leaves
                // mid-game.
                game=1;
                gameend=0;
                DirectUtils.getDirectGraphics(g);
                owner.gcounter++;
                g.drawImage(owner.sky, owner.skyrefx1, owner.refy, Graphics.TOP | Graphics.LEFT);
                g.drawImage(owner.sky, owner.skyrefx2, owner.refy, Graphics.TOP | Graphics.LEFT);
                g.drawImage(owner.moon, owner.moonx, owner.moony, Graphics.TOP | Graphics.LEFT);
                owner.snowfall(g, owner.snow1x);
                owner.snowfall(g, owner.snow2x);
                // Two sky copies one screen width apart both move left by scroll and jump from -w
                // to w, so one always fills the gap the other leaves.
                owner.skyrefx1 -= owner.scroll;
                owner.skyrefx2 -= owner.scroll;
                if (owner.skyrefx1 <= -w) {
                    owner.skyrefx1 = w;
                }
                if (owner.skyrefx2 <= -w) {
                    owner.skyrefx2 = w;
                }
                // A hidden twinkle star gets a new random spot, x from 0 to w-1 and y from 10 to
                // llimit-1. nextInt()%n can be negative, hence the sign flip; with llimit 45,
                // nextInt()%35 gives -34 to 34, folded to 0 to 34, plus 10 gives 10 to 44.
                if(owner.bstar1visible==false) {
                    owner.randVal = owner.rd.nextInt() % w;
                    if (owner.randVal < 0) {
                        owner.randVal = -owner.randVal;
                    }
                    owner.bstar1x = owner.randVal;
                    owner.randVal = owner.rd.nextInt() % (owner.llimit-10);
                    if (owner.randVal < 0) {
                        owner.randVal = -owner.randVal;
                    }
                    owner.bstar1y = owner.randVal + 10;
                    owner.bstar1visible=true;
                }
                else {
                    // Shown while its counter is below 5; at 5 it hides and is moved on the next
                    // frame. The second star runs the same cycle.
                    if (owner.bstar1anim < 3 ) {
                        g.drawImage(owner.bstar2, owner.bstar1x, owner.bstar1y, Graphics.TOP | Graphics.LEFT);
                    }
                    else if (owner.bstar1anim >= 3 && owner.bstar1anim < 5) {
                        g.drawImage(owner.bstar2, owner.bstar1x, owner.bstar1y, Graphics.TOP | Graphics.LEFT);
                    }
                    else if (owner.bstar1anim == 5) {
                        owner.bstar1anim=0;
                        owner.bstar1visible=false;
                    }
                    owner.bstar1anim++;
                }
                if(owner.bstar2visible==false) {
                    owner.randVal = owner.rd.nextInt() % w;
                    if (owner.randVal < 0) {
                        owner.randVal = -owner.randVal;
                    }
                    owner.bstar2x = owner.randVal;
                    owner.randVal = owner.rd.nextInt() % (owner.llimit-10);
                    if (owner.randVal < 0) {
                        owner.randVal = -owner.randVal;
                    }
                    owner.bstar2y = owner.randVal + 10;
                    owner.bstar2visible=true;
                }
                else {
                    if (owner.bstar2anim < 5) {
                        g.drawImage(owner.bstar2, owner.bstar2x, owner.bstar2y, Graphics.TOP | Graphics.LEFT);
                    }
                    else if (owner.bstar2anim == 5) {
                        owner.bstar2anim=0;
                        owner.bstar2visible=false;
                    }
                    owner.bstar2anim++;
                }
                // HUD: gifts left next to the icon, the score, and lives labelled Ex.
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawImage(owner.gifticon, 0, 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 0);
                g.drawString("" + owner.gifts, 8, 2, Graphics.TOP | Graphics.LEFT);
                g.drawString("Sc:"+score, 45, 2, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Ex:"+owner.lives, w - 2, 2, Graphics.TOP | Graphics.RIGHT);
                // The strip copies start 390 pixels apart and each jumps from -390 to 390, so one
                // strip follows the other without a gap. Example at scroll 3: brefx1 reaches -390
                // after 130 frames.
                owner.brefy = owner.refy;
                owner.brefx1 -= owner.scroll;                                                      //PAN BUILDING
                owner.brefx2 -= owner.scroll;
                owner.panbg(g, owner.brefx1);
                owner.panbg(g, owner.brefx2);
                if (owner.brefx1 <= -390) {
                    owner.brefx1 = 390;
                }
                if (owner.brefx2 <= -390) {
                    owner.brefx2 = 390;
                }
                // Coal bobs 4 pixels per frame and turns at 30 or above and at -20 or below; from
                // 0 going up it peaks at 32, then falls to -20 and turns again.
                if(owner.level>2) {
                    if(owner.coaldir) {
                        owner.coaly=owner.coaly+4;
                    }
                    else {
                        owner.coaly=owner.coaly-4;
                    }
                    if(owner.coaly>=30 || owner.coaly<=-20) {
                        owner.coaldir=!owner.coaldir;
                    }
                }
                // The bag appears only from level 4 and only while 5 or fewer gifts remain; it
                // moves only while drawn, and after leaving the left edge it returns 420 pixels
                // further right.
                if(owner.level>3) {
                    if(owner.gifts<=5)
                    {
                        if (owner.bagvisible) {
                            if(owner.bagtaken < (owner.level - 2)) {
                                g.drawImage(owner.bag, owner.bagx, owner.brefy + owner.bagy, Graphics.TOP | Graphics.LEFT);
                                owner.bagx -= owner.scroll;
                            }
                            else {
                                owner.bagvisible=false;
                            }
                        }
                        if (owner.bagx <= -30) {
                            owner.bagx = owner.bagx + 420;
                        }
                    }
                }
                // Both stars ride on starx; once the level's limit is collected they are hidden,
                // and when starx passes -2380 the layout restarts at 0 with both stars shown
                // again.
                if(owner.level>3) {
                    if(owner.startaken < (owner.level -2)) {
                        if (owner.star1visible) {
                            g.drawImage(owner.star, owner.starx + owner.starposx[owner.cplevel][0], owner.brefy + owner.starposy[owner.cplevel][0], Graphics.VCENTER | Graphics.HCENTER);
                        }
                        if (owner.star2visible) {
                            g.drawImage(owner.star, owner.starx + owner.starposx[owner.cplevel][1], owner.brefy + owner.starposy[owner.cplevel][1], Graphics.VCENTER | Graphics.HCENTER);
                        }
                        owner.starx -= owner.scroll;
                    }
                    else {
                        owner.star1visible=false;
                        owner.star2visible=false;
                    }

                    if (owner.starx <= -2380) {
                        owner.starx = 0;
                        owner.star1visible=true;
                        owner.star2visible=true;
                    }
                }
                // santaanim runs 1 to 6: frames 1 to 3 show santa1 and 4 to 6 show santa2, then it
                // restarts.
                owner.santaanim++;

                if (owner.santaanim < 4) {
                    g.drawImage(owner.santa1, owner.santax, owner.santay, Graphics.TOP | Graphics.LEFT);
                }
                else if (owner.santaanim > 3 && owner.santaanim < 7) {
                    g.drawImage(owner.santa2, owner.santax, owner.santay, Graphics.TOP | Graphics.LEFT);
                }
                if (owner.santaanim == 6) {
                    owner.santaanim = 0;
                }
                // Horizontal moves are 2 pixels per frame, clamped to keep the sleigh wholly on
                // screen.
                if (owner.left) {
                    owner.santax -= 2;
                    if (owner.santax <= 0) {
                        owner.santax = 0;
                    }
                }
                if (owner.right) {
                    owner.santax += 2;
                    if ((owner.santax + owner.santa1.getWidth()) >= w) {
                        owner.santax = w - owner.santa1.getWidth();
                    }
                }
                // Up shifts the scene down by scroll and the sleigh up by one, stopping the sleigh
                // at ulimit; down does the reverse with no limit on santay. refy is clamped
                // afterwards to -35 to 0, so the scene stops shifting at either end.
                if (owner.up) {
                    owner.refy = owner.refy + owner.scroll;
                    owner.santay = owner.santay - 1;
                    if (owner.santay <= owner.ulimit) {
                        owner.santay = owner.ulimit;
                    }
                }
                if (owner.down) {
                    owner.refy = owner.refy - owner.scroll;
                    owner.santay = owner.santay + 1;
                }
                if (owner.gcounter % 50 == 0) {
                    owner.moonx--;
                }
                if (owner.refy >= 0) {
                    owner.refy = 0;
                }
                if (owner.refy <= -35) {
                    owner.refy = -35;
                }
                if (owner.levelchanged == false) {

                    // End only changes state and the display, so the rest of this frame still
                    // runs.
                    owner.colldetect();
                    if (owner.collision) {
                        owner.playsnd(3);
                        owner.End();
                    }
                    // A new gift starts below the sleigh's middle; gift1y is stored without refy,
                    // so the gift keeps its place relative to the buildings when the scene shifts.
                    // Example: with santa1 30 pixels wide and santax 49, gift1x is 49+15-10=54.
                    // fire stays set until the gift is resolved.
                    if (owner.fire && !owner.gvisible) {
                        owner.gvisible = true;
                        owner.gift1x = owner.santax + owner.santa1.getWidth() / 2 - 10;
                        owner.gift1y = -owner.refy + owner.santay + owner.santa1.getHeight();
                        owner.randVal = owner.rd.nextInt() % 5;
                        if (owner.randVal < 0) {
                            owner.randVal = -owner.randVal;
                        }
                        owner.giftc = owner.randVal;
                    }
                    // The gift drifts left with the scenery and falls 3 pixels per frame.
                    if (owner.gvisible == true) {
                        g.drawImage(owner.gift[owner.giftc], owner.gift1x, owner.refy + owner.gift1y, Graphics.TOP | Graphics.LEFT);
                        owner.gift1x = owner.gift1x - owner.scroll;
                        owner.gift1y = owner.gift1y + 3;
                    }
                    // A gift ends when it lands or when its top reaches screen y 90; a miss costs
                    // a life, and either way one gift is used and the drop state resets.
                    if (owner.put||owner.refy + owner.gift1y >= 90) {
                        if(!owner.put){
                            owner.lives=owner.lives-1;
                        }
                        owner.gifts--;
                        owner.put = false;
                        owner.fire = false;
                        owner.gvisible = false;
                        owner.gift1x = 0;
                        owner.gift1y = 0;
                    }
                    // Out of gifts with lives left: levels 1 to 3 always advance, while from level
                    // 4 the good drops must reach level*5. Example: level 4 starts with (4+1)*5=25
                    // gifts plus any bags and needs 20 good drops.
                    if (owner.gifts == 0 && owner.lives>0) {
                        if(owner.level>3) {
                            if(owner.putc>=owner.level*5) {
                                owner.levelchanged=true;
                            }
                            else {
                                owner.playsnd(3);                                           //GAO WHEN LEVEL PNT NOTCHIEVD
                                owner.End();
                            }
                        }
                        else {
                            owner.levelchanged=true;
                        }
                    }
                    if (owner.lives <= 0) {
                        owner.playsnd(3);
                        owner.End();

                    }
                } else {
                    // Between levels the sleigh flies right 4 pixels per frame; the next level's
                    // label shows once it leaves the screen, and levelch runs 120 pixels later, so
                    // the label stays for 30 frames.
                    owner.santax = owner.santax + 4;
                    g.setColor(255, 255, 0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    if(owner.santax >= w){
                        g.drawString("LEVEL " + (owner.level + 1), (w / 2), (h / 2 - 5), Graphics.TOP | Graphics.HCENTER);
                    }
                    if (owner.santax >= w + 120) {
                        owner.levelch();
                    }
                }
                gamePaint++;
                if (gamePaint >= 2) {
                    gamePaint = 2;
                }

            } else {
                // Paused: only the banner is drawn over the last frame, and nothing in the game
                // changes.
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(0, h / 2 - 10, w, 20);
                g.setColor(0xFF, 0x00, 0x00);
                g.drawString("PAUSED", w / 2, h / 2 - 5, Graphics.TOP | Graphics.HCENTER);
            }
        }

        public void scroll() {
            repaint();
        }

        /**
         * Movement keys set held flags that the next paint reads; presses are ignored while
         * paused.
         */
        public void keyPressed(int key) {
            switch (getGameAction(key)) {
                case FIRE:
                    if (!owner.checkPause) {
                        owner.fire = true;
                    }
                    break;
                case LEFT:
                    if (!owner.checkPause) {
                        owner.left = true;
                    }
                    break;
                case RIGHT:
                    if (!owner.checkPause) {
                        owner.right = true;
                    }
                    break;
                case UP:
                    if (!owner.checkPause) {
                        owner.up = true;
                    }
                    break;
                case DOWN:
                    if (!owner.checkPause) {
                        owner.down = true;
                    }
                    break;
                default:
                    // The left soft key opens the in-game menu (state 15) without pausing. The
                    // right one toggles pause, and repaint is called so the banner appears even
                    // if no frame is due.
                    if (key == KEY_SOFTKEY1) {
                        if (!owner.checkPause) {
                            gamePaint = 0;
                            state = 15;
                            owner.display.setCurrent(owner.intro);
                        }
                    } else if (key == KEY_SOFTKEY2) {
                        owner.checkPause = !owner.checkPause;
                        repaint();
                    }
                    break;
            }
        }

        /**
         * Releasing a key clears its flag so the sleigh stops moving that way; releases are
         * ignored while paused.
         */
        public void keyReleased(int key) {
            switch (getGameAction(key)) {
                case LEFT:
                    if (!owner.checkPause) {
                        owner.left = false;
                    }
                    break;
                case RIGHT:
                    if (!owner.checkPause) {
                        owner.right = false;
                    }
                    break;
                case UP:
                    if (!owner.checkPause) {
                        owner.up = false;
                    }
                    break;
                case DOWN:
                    if (!owner.checkPause) {
                        owner.down = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bubble sort of all six slots into descending score order, moving each name with its score
     * and stopping after a pass with no swap. Ties keep their order, so a new score equal to an
     * old one stays below it. Example: 50, 40, 30, 20, 10, 35 needs three swapping passes to
     * become 50, 40, 35, 30, 20, 10, and the fourth pass ends the sort.
     */
    public void Sorting() {
        for (int loopIdx = 0; loopIdx < topScores.length; loopIdx++) {
            xch = 0;
            for (int s = 0; s < topScores.length - loopIdx - 1; s++) {
                if (topScores[s] < topScores[s + 1]) {
                    temp = topScores[s];
                    temp1 = playerNames[s];
                    topScores[s] = topScores[s + 1];
                    playerNames[s] = playerNames[s + 1];
                    topScores[s + 1] = temp;
                    playerNames[s + 1] = temp1;
                    xch++;
                }
            }
            if (xch == 0) {
                break;
            }
        }
    }

    /**
     * Resets for a new game: lives, speed and score are set here, while levelch resets the rest
     * and raises level to 1.
     */
    public void PlayAgain() {
        level = 0;
        lives = 5;
        scroll = 2;
        levelch();
        score=0;
    }

    /**
     * Prepares a level: clears held keys so nothing carries over the transition, resets scene,
     * sleigh, snow, bonuses and counters, and raises level by one. lives and score are not
     * touched, so they carry over between levels.
     */
    public void levelch() {
        fire = false;
        down = false;
        up = false;
        right = false;
        left = false;
        snowflag = true;                  //SNOW
        snow1x = 0;
        snow2x = w;
        // Snow bands start staggered by 50, 75, 100 and 120 pixels, the same gaps snowfall uses to
        // start them.
        snowy1 = h;
        snowy2 = h - 50;
        snowy3 = h - 75;
        snowy4 = h - 100;
        snowy5 = h - 120;
        ulimit = 10;
        llimit = 45;
        skyrefx1 = 0;                     //SKY
        refx = 0;
        skyrefx2 = w;
        refy = -15;
        // The sleigh restarts 15 pixels left of and above the screen centre.
        santax = w / 2 - 15;          //SANTA
        santay = h / 2 - 15;
        santaanim = 0;
        bstar2visible = true;
        bstar1visible = true;
        bstar2anim = 0;
        bstar1anim = 0;
        brefx1 = 0;                      //PAN BUILDING
        brefx2 = 390;
        brefy = 0;
        putc=0;
        gift1y = gift2y = -h;
        collision = false;
        wrong = false;
        put = false;
        gvisible = false;
        collc = 0;
        levelc = 0;
        levelchanged = false;
        level++;
        // Speed stops rising after level 3.
        if(level<4) {
            scroll++;
        }
        cplevel=level;
        if(level>7) {
            cplevel=7;
        }
        // Level 1 starts with 10 gifts, level 2 with 15, and each level 5 more.
        gifts = (level + 1) * 5;
        coaly=0;
        coalx=0;
        coaldir=true;
        bagx=360;
        bagy=35;
        starx=0;
        bagvisible=true;
        star2visible=true;
        star1visible=true;
        startaken=0;
        bagtaken=0;
        moonx=68;
        moony=10;
        gcounter=0;
    }

    /**
     * Builds a tone-format Sound from one read of the named resource into buff, copying just the
     * bytes read. Any exception, including the negative array size that an empty resource causes
     * when read returns -1, is printed and yields null.
     */
    public static Sound loadSound(MIDlet midlet, String name, byte[] buff) {
        try {
            DataInputStream input = new DataInputStream(midlet.getClass().getResourceAsStream(name));
            byte[] data = new byte[input.read(buff)];
            System.arraycopy(buff, 0, data, 0, data.length);
            Sound sound = new Sound(data, Sound.FORMAT_TONE);
            input.close();
            return sound;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public static byte[] toBytes(String s) {
        int len, hex1, hex2;
        s = s.toUpperCase();
        byte[] buf = new byte[s.length() / 2];
        len = s.length() / 2;
        for (int loopIdx = 0, idx = 0; len > 0; len--) {
            hex1 = s.charAt(loopIdx) >= '0' && s.charAt(loopIdx) <= '9' ? s.charAt(loopIdx) - '0' : s.charAt(loopIdx) - 'A' + 10;
            hex2 = s.charAt(loopIdx + 1) >= '0' && s.charAt(loopIdx + 1) <= '9' ? s.charAt(loopIdx + 1) - '0' : s.charAt(loopIdx + 1) - 'A' + 10;
            buf[idx] = (byte) ((hex1 * 16) + hex2);
            loopIdx += 2;
            idx++;
        }
        return buf;
    }

    /** Closes what a score request opened; either may be null. */
    static void close(HttpConnection hc, InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
            if (hc != null) {
                hc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form that shows the name and score and, on OK, sends them to the score server. OK only sets
     * cnt to 1; timer ticks in state 11 advance cnt and make the request when it reaches 10, after
     * the wait message is on screen.
     */
    static class SubmitPoints extends Form implements CommandListener {

        private Command cmCancel, cmOK, cmTry;
        private TextField txtName;
        private String strName;
        /**
         * checkSub counts OK or Try Again presses, and only the first starts a request; setData,
         * Cancel and a failure set it back to 0. cnt is 0 while idle.
         */
        private int points, checkSub;
        public int cnt;
        private final SantasSleighRide_N30 owner;

        SubmitPoints(SantasSleighRide_N30 _owner) {
            super("Submit Points");
            owner = _owner;
            cmOK = new Command("OK", Command.SCREEN, 1);
            cmTry = new Command("Try Again", Command.SCREEN, 1);
            cmCancel = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cmCancel);
            setCommandListener(this);
        }

        /**
         * subPoints runs only on the tick where cnt equals 10; cnt then keeps rising, so one press
         * sends one request. Example: OK sets cnt to 1, and nine ticks later, about 720 ms, the
         * request goes out.
         */
        public void scroll() {
            if (cnt > 0) {
                cnt++;
                if (cnt == 10) {
                    subPoints();
                }
            }
        }

        /**
         * The server address comes from the Score-Server application property; if it is missing,
         * the URL starts with "null" and the attempt fails like any other. Reading the response
         * code makes the request happen; its value is not checked.
         */
        public void subPoints() {
            HttpConnection hc = null;
            try {
                // Spaces in the name become underscores, and the name is then URL-encoded into
                // the query string.
                String str = owner.getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=Galactica&name=" + urlEncode(strName.replace(' ', '_')) + "&score=" + points + "&series=40";
                hc = (HttpConnection) Connector.open(str);
                hc.getResponseCode();
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(cmOK);
                removeCommand(cmTry);
                state = 2;
                owner.display.setCurrent(owner.intro);
            } catch (Exception e) {
                // On failure the form keeps only the failure message, offers Try Again and clears
                // checkSub so the next press retries.
                e.printStackTrace();
                removeCommand(cmOK);
                addCommand(cmTry);
                while (size() >= 1) {
                    delete(size() - 1);
                }
                checkSub = 0;
                append("Connection Failed\n");
            } finally {
                close(hc, null);
            }
        }

        /** Letters, digits and _ stay; every other UTF-8 byte becomes %XX. */
        static String urlEncode(String text) throws IOException {
            byte[] bytes = text.getBytes("UTF-8");
            StringBuffer encoded = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives 0 to 255, so multi-byte UTF-8 characters are encoded byte by byte.
                char c = (char) (bytes[i] & 0xFF);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
                    encoded.append(c);
                } else {
                    // 0x100|c always has three hex digits, and dropping the first leaves two: '-'
                    // is 0x2d, giving "12d", then "2d" and "%2d". toHexString gives lowercase
                    // digits.
                    encoded.append('%').append(Integer.toHexString(0x100 | c).substring(1));
                }
            }
            return encoded.toString();
        }

        public void commandAction(Command c, Displayable d) {
            // Cancel clears the form and returns to the main menu without sending.
            if (c == cmCancel) {
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(cmOK);
                removeCommand(cmTry);
                state = 2;
                owner.display.setCurrent(owner.intro);
                checkSub = 0;
            }
            else if (c == cmOK) {
                checkSub++;
                if (checkSub == 1) {
                    cnt = 1;
                    append("Submiting your score please wait...");
                }
            }
            else if (c == cmTry) {
                // Try Again keeps only the first item, which after a failure is the failure
                // message, then shows the wait message and restarts the countdown.
                checkSub++;
                if (checkSub == 1) {
                    cnt = 1;
                    while (size() > 1) {
                        delete(size() - 1);
                    }
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Called once right after construction; appends the name and score item and adds OK.
         */
        public void setData(int score, String name) {
            points = score;
            cnt = 0;
            checkSub = 0;
            strName = name;
            append("Name " + name + "\n" + "Score " + score + "\n");
            addCommand(cmOK);
        }

        public int getData() {
            return points;
        }
    }

    /**
     * Form that fetches and lists the online top ten. Text creates it with cnt 1; timer ticks in
     * state 12 show the wait message at cnt 1 and fetch at cnt 10.
     */
    static class ShowScore extends Form implements CommandListener {

        private String[][] table;
        private String response;
        private Command cmBack;
        private Alert altErr;
        int cnt;
        /**
         * table has TOP+1 rows of COL columns, a name and a score per row, while only ROW rows are
         * listed.
         */
        public static final int TOP = 10, ROW = 10, COL = 2;
        private final SantasSleighRide_N30 owner;

        ShowScore(SantasSleighRide_N30 _owner) {
            super("Hall of fame");
            owner = _owner;
            cmBack = new Command("Back", Command.BACK, 1);
            altErr = new Alert("Connection Error");
            altErr.setString("Couldn't retirve data from the server.");
            altErr.setType(AlertType.ERROR);
            altErr.setTimeout(3000);
            setCommandListener(this);
        }

        /**
         * The fetch check comes before the increment, and formatScore resets cnt to 0 on success,
         * which stops the countdown.
         */
        public void scroll() {
            if (cnt == 10) {
                getScore();
            }
            if (cnt == 1) {
                append("Please wait while retrieving online scores...");
            }
            if (cnt > 0) {
                cnt++;
            }

        }

        /**
         * Reads the whole reply into response, up to the declared length when the server gives one
         * and to end of stream otherwise, then formats it. Each byte becomes one char, so
         * non-ASCII text shows byte by byte. A failure while connecting or reading shows a
         * 3-second error alert, then the main menu.
         */
        public void getScore() {
            HttpConnection hc = null;
            InputStream in = null;
            try {
                table = new String[TOP + 1][COL];
                response = "";
                String url = owner.getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=Galactica&series=40&top=10";
                hc = (HttpConnection) Connector.open(url);
                in = hc.openInputStream();
                hc.getType();
                int length = (int) hc.getLength();
                hc.getResponseCode();
                if (length > 0) {
                    int idx;
                    while (length > 0 && (idx = in.read()) != -1) {
                        response = response + (char) idx;
                        length--;
                    }
                } else {
                    int idx;
                    while ((idx = in.read()) != -1) {
                        response = response + (char) idx;
                    }
                }
                formatScore();
            } catch (Exception e) {
                state = 2;
                owner.display.setCurrent(altErr, owner.intro);
                while (size() > 0) {
                    delete(size() - 1);
                }
                e.printStackTrace();
            } finally {
                close(hc, in);
            }
        }

        // splits the "~~"-separated server reply into name/score pairs
        private void formatScore() {
            try {
                int row = 0, col = 0, idx;
                delete(0);
                table[row][col] = "";
                for (idx = 0; idx < response.length(); idx++) {
                    // Each "~~" moves to the next cell, name then score, then the next row, and
                    // the second '~' is skipped. Example: "Ann~~120~~Bob~~90" fills row 0 with Ann
                    // and 120 and row 1 with Bob and 90.
                    if (response.charAt(idx) == '~' && response.charAt(idx + 1) == '~') {
                        if (col == COL - 1) {
                            row++;
                            col = 0;
                        } else {
                            col++;
                        }
                        table[row][col] = "";
                        idx++;
                    } else {
                        table[row][col] = table[row][col] + response.charAt(idx);
                    }
                }
                try {
                    for (idx = 0; size() > 0; idx++) {
                        delete(size() - 1);
                    }
                } catch (Exception e) {
                }
                append("Top 10 scores\n");
                for (idx = 0; idx < ROW; idx++) {
                    // Rows with no name, an empty name or the text "null" are left out, so fewer
                    // than ten lines may show.
                    if (table[idx][0] != null && table[idx][0].length() != 0 && !table[idx][0].equals("null")) {
                        append("" + (idx + 1) + ". " + table[idx][0] + " - " + table[idx][1] + "\n");
                    }
                }
                addCommand(cmBack);
                cnt = 0;
            } catch (Exception e) {
            }
        }

        /**
         * Back clears the list and its command and returns to the main menu.
         */
        public void commandAction(Command c, Displayable d) {
            if (c == cmBack) {
                state = 2;
                owner.display.setCurrent(owner.intro);
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(cmBack);
            }
        }
    }

    /**
     * Canvas used only as a hand-off: paint draws nothing, and showInfo builds a new form for the
     * current info state and makes it current, with this object listening for the form's commands.
     */
    public static class Text extends Canvas implements CommandListener {

        private final SantasSleighRide_N30 owner;

        public Text(SantasSleighRide_N30 _owner) {
            owner = _owner;
        }

        public void paint(Graphics g) {
        }

        public void showInfo() {
            if(state==3) {
                Form fGame2play = new Form("Game2play");
                fGame2play.append("Ho! Ho! Ho! It’s Christmas Eve with snow-covered houses glistening brightly. Help Santa move from one chimney to another dropping presents for all the children who’ve been good this year. Make sure you avoid the houses of the naughty kids! Also take care & dodge the hot coal shooting out of the chimneys, or your game’s over!");
                fGame2play.addCommand(owner.cmBack);
                owner.display.setCurrent(fGame2play);
                fGame2play.setCommandListener(this);
            }
            else  if(state==4) {
                Form fHow2play = new Form("How2play");
                fHow2play.addCommand(owner.cmBack);
                fHow2play.append("Help Santa drop the presents into the chimneys. Avoid the houses with the black chimneys! Press 4 to move the sleigh left. Press 6 to move the sleigh right. Press 2 or UP to move the sleigh up. Press 8 or DOWN to move the sleigh down. Press 5 to drop a present down the chimney. Santa always carries extra gifts with him. Waste all your 'Extras', and he has to head back to the North Pole to pick up some more. Tips: You may come across Santa’s gift bag in the sky. Collect this for more gifts.Collect ‘Star Power’ for more 'Extras'.");
                owner.display.setCurrent(fHow2play);
                fHow2play.setCommandListener(this);
            }
           else if(state==8) {
                Form fAbout = new Form("About");
                fAbout.addCommand(owner.cmBack);
                fAbout.append("Copyright © Snowline Studios Ltd. For any enquiries, send an email to info@snowline.example. Visit us at www.snowline.example");
                owner.display.setCurrent(fAbout);
                fAbout.setCommandListener(this);
            }
            else if(state==7) {
                // Hall of Fame offers the shared Continue and Menu commands instead of Back;
                // Continue starts the online fetch.
                Form fHallofFame = new Form("Hall of Fame");
                fHallofFame.addCommand(owner.cmYes);
                fHallofFame.addCommand(owner.cmNo);
                fHallofFame.append("List of top 10 players and their score. Downloading data may take some time.");
                owner.display.setCurrent(fHallofFame);
                fHallofFame.setCommandListener(this);
            }
        }

        /**
         * cmYes on the Hall of Fame screen starts the online fetch in state 12. cmNo backs out
         * from state 7, or declines submission in state 13 with the same table logic as the
         * right soft key.
         */
        public void commandAction(Command c, Displayable d) {
            if (c == owner.cmBack) {
                state = 2;
                owner.display.setCurrent(owner.intro);
            }
            if (c==owner.cmYes) {
                // A new ShowScore per visit, so no earlier table remains; cnt 1 starts its
                // countdown and state 12 routes timer ticks to it.
                owner.shwScr=new ShowScore(owner);
                owner.shwScr.cnt=1;
                owner.display.setCurrent(owner.shwScr);
                state=12;
            }
            if (c==owner.cmNo) {
                if(state==7) {
                    state=2;
                    owner.display.setCurrent(owner.intro);
                }
                else if(state==13) {
                    owner.yes=false;
                    owner.topScores[5]=SantasSleighRide_N30.score;
                    if(score<=owner.topScores[0] && score<=owner.topScores[1] &&  score<=owner.topScores[2] && score<=owner.topScores[3] && score<=owner.topScores[4]) {
                        state=2;
                        owner.display.setCurrent(owner.intro);
                    }
                    else {
                        owner.nameForm = new Entername(owner);
                        owner.display.setCurrent(owner.nameForm);
                    }
                }
            }
        }
    }

    /**
     * Form asking for a name; each new instance replaces owner.name with an empty field of up to 7
     * characters.
     */
    static class Entername extends Form implements CommandListener {

        private Command cmCancel, cmOK;
        private final SantasSleighRide_N30 owner;

        Entername(SantasSleighRide_N30 _owner) {
            super("Enter Your Name");
            owner = _owner;
            cmOK = new Command("OK", Command.SCREEN, 1);
            cmCancel = new Command("Cancel", Command.CANCEL, 1);
            _owner.name = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(cmOK);
            addCommand(cmCancel);
            append(_owner.name);
            setCommandListener(this);
        }

        public void commandAction(Command c, Displayable d) {
            if (c == cmOK) {
                // An empty name is ignored and the form stays open.
                if (owner.name.getString().length() != 0) {
                    owner.name1=owner.name.getString();
                    // Slot 5 takes the new entry; Sorting then moves it up past any lower scores,
                    // and all six slots are saved either way.
                    owner.topScores[5]=SantasSleighRide_N30.score;
                    owner.playerNames[5]=owner.name1;
                    owner.Sorting();
                    // The delimiters @ / * ~ ^ ( ) ! # % & separate the six name/score pairs.
                    // readTopScores parses this same order, so both must change together. A name
                    // containing one of these characters would shift the fields.
                    owner.store = owner.playerNames[0]+"@"+owner.topScores[0]+"/"+owner.playerNames[1]+"*"+owner.topScores[1]+"~"+owner.playerNames[2]+"^"+owner.topScores[2]+"("+owner.playerNames[3]+")"+owner.topScores[3]+"!"+owner.playerNames[4]+"#"+owner.topScores[4]+"%"+owner.playerNames[5]+"&"+owner.topScores[5];
                    SaveGame.saveGame(owner.store);
                    System.out.println("store "+owner.store);
                    gamePaint=0;
                    if(owner.yes) {
                        owner.subPts=new SubmitPoints(owner);
                        owner.subPts.setData(SantasSleighRide_N30.score,owner.name1);
                        state=11;
                        owner.display.setCurrent(owner.subPts);
                    }
                    else {
                        // Without online submission it returns straight to the main menu.
                        state=2;
                        owner.display.setCurrent(owner.intro);
                    }
                }
            }
            else if (c == cmCancel) {
                // Cancel returns to the menu without saving the score.
                state = 2;
                owner.display.setCurrent(owner.intro);
            }
        }
    }

    // parses the saved high-score string back into names and scores
    void readTopScores(String str) {
        // Each value is taken between the first occurrences of its two delimiters. A missing
        // delimiter or a non-number throws; the message is printed, slots already read keep their
        // new values and the rest keep their old ones. Example: "A@0/B*0~C^0(D)0!E#0%F&0" gives
        // names A to F, each with 0.
        try {
            playerNames[0]=str.substring(0,str.indexOf('@'));
            topScores[0]=Integer.parseInt(str.substring(str.indexOf('@')+1,str.indexOf('/')));
            playerNames[1]=str.substring(str.indexOf('/')+1,str.indexOf('*'));
            topScores[1]=Integer.parseInt(str.substring(str.indexOf('*')+1,str.indexOf('~')));
            playerNames[2]=str.substring(str.indexOf('~')+1,str.indexOf('^'));
            topScores[2]=Integer.parseInt(str.substring(str.indexOf('^')+1,str.indexOf('(')));
            playerNames[3]=str.substring(str.indexOf('(')+1,str.indexOf(')'));
            topScores[3]=Integer.parseInt(str.substring(str.indexOf(')')+1,str.indexOf('!')));
            playerNames[4]=str.substring(str.indexOf('!')+1,str.indexOf('#'));
            topScores[4]=Integer.parseInt(str.substring(str.indexOf('#')+1,str.indexOf('%')));
            playerNames[5]=str.substring(str.indexOf('%')+1,str.indexOf('&'));
            topScores[5]=Integer.parseInt(str.substring(str.indexOf('&')+1,str.length()));
        }catch(Exception e) {
            System.out.println("Here is an exception in reading Game settings"+e);}
    }
}
