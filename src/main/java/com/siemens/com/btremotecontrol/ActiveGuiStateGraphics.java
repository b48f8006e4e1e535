/*
 * Draw operations for the remote-control screen. Each method is passed the Graphics to paint on
 * and, except drawBackground, whether its element is active.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Graphics;

public interface ActiveGuiStateGraphics {
    void drawLeftArrow(Graphics g, boolean activated);
    void drawRightArrow(Graphics g, boolean activated);
    void drawUpArrow(Graphics g, boolean activated);
    void drawDownArrow(Graphics g, boolean activated);
    void drawLeftButtonIndicator(Graphics g, boolean activated);
    void drawMiddleButtonIndicator(Graphics g, boolean activated);
    void drawRightButtonIndicator(Graphics g, boolean activated);
    void drawCenter(Graphics g, boolean activated);
    void drawBackground(Graphics g);
}
