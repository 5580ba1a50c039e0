/*
 * Stand-in for Nokia's UI API class com.nokia.mid.ui.FullCanvas, which no
 * package registry serves. It only does what the game relies on: the canvas
 * takes the whole screen, so the soft keys reach keyPressed as -6 (left)
 * and -7 (right), as on a Nokia phone.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * This stub accepts commands, unlike Nokia's FullCanvas, which throws IllegalStateException on
 * addCommand.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
