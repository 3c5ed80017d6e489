// Stand-in for Nokia's UI API com.nokia.mid.ui.DirectGraphics, which the phone supplies and no
// registry serves: only the call the game makes.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** Fills a triangle in an ARGB colour. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
