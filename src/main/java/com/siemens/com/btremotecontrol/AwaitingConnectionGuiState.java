package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.siemens.com.btremotecontrol.lang.Language;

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
		// The panel is built from the connecting title and text and is refreshed from the same
		// keys when properties change.
		this.panel = new GuiPanel(Properties.getProperty(Language.CONNECTING_TITLE), 
				Properties.getProperty(Language.CONNECTING_TEXT), Graphics.HCENTER, theme);
		Properties.addPropertiesChangedListener(this);
	}
	
	/**
	 * @see Properties.PropertiesChangedListener
	 */
	public void propertiesChanged() {
	    panel.setTitle(Properties.getProperty(Language.CONNECTING_TITLE));
	    panel.setBanner(Properties.getProperty(Language.CONNECTING_TEXT));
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
