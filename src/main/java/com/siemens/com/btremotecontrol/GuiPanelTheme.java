package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/** The theme to be used by components. */
public interface GuiPanelTheme {
	/** Menu foreground color */
	public int getFgColor();
	
	/** Menu background color */
	public int getBgColor();
	
	/** Font to be used for topbar legends. */
	public Font getTopBarFont();
	
	/** Font to be used for bottom bar legends. */
	public Font getBottomBarFont();
	
	/** Font to be used for nonbasic items. */
	public Font getFont();
	
	/** Bottom bar foreground color */
	public int getBottomBarFgColor();

	/**
	 * Colour of the title text in the top bar.
	 */
	public int getTopBarFgColor();
	
	public int getHilightBgColor();
	
	public int getHilightFgColor();
	
	public int getNonhilightFgColor();
	
	/**
	 * Drawn centred on the panel in array order; may return null.
	 */
	public Image[] getBackgroundImages(int w, int h);
	
	public int getScrollbarHandleColor();
	
	public int getScrollbarBgColor();
}
