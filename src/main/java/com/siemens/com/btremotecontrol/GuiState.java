/*
 * Each GUI state supplies the screen that Gui shows, and repaints when Gui asks.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;

/**
 * Separate GUI state.
 */
public interface GuiState {
	public Displayable getDisplayable();
	public void repaint();
}
