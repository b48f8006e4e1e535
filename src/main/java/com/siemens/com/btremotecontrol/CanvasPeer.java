/*
 * Implemented by objects that can be asked to schedule a repaint.
 */
package com.siemens.com.btremotecontrol;

public interface CanvasPeer {
    public void requestRepaint();
}
