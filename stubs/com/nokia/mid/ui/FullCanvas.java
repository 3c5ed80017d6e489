// Stand-in for Nokia's UI API com.nokia.mid.ui.FullCanvas, which the phone supplies and no
// registry serves: a Canvas that takes the whole screen, with no soft key labels.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
