package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;

/**
 * The GuiState where we wait for a connection
 */
public class AwaitingConnectionGuiState implements GuiState, Properties.PropertiesChangedListener {

	/**
	 * The Gui
	 */
	Gui gui;
	
	/**
	 * The actual panel
	 */
	GuiPanel panel;
	
	/**
	 * Theme to use
	 */
	GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
	
	public AwaitingConnectionGuiState(Gui gui) {
		this.gui = gui;
		// The panel is built from property strings 3 and 4 and is refreshed from the same keys
		// when properties change.
		this.panel = new GuiPanel(Properties.getProperty(3), 
				Properties.getProperty(4), 1, theme);
		Properties.addPropertiesChangedListener(this);
	}
	
	/**
	 * @see Properties.PropertiesChangedListener
	 */
	public void propertiesChanged() {
	    panel.setTitle(Properties.getProperty(3));
	    panel.setBanner(Properties.getProperty(4));
	}
	
	/**
	 * Returns the actual LCDUI displayable
	 */
	public Displayable getDisplayable() {
		return panel;
	}

	/**
	 * Requests a repaint of the panel
	 */
	public void repaint() {
		panel.requestRepaint();
	}
}
