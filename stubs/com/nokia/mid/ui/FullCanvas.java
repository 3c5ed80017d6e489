// Stand-in for Nokia's UI API com.nokia.mid.ui.FullCanvas, which the phone supplies and no
// registry serves: a Canvas that takes the whole screen, with no soft key labels.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    /** Key codes of the left and right soft keys. */
    public static final int KEY_SOFTKEY1 = -6, KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
