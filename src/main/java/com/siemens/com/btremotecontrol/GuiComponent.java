package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Graphics;

/**
 * A content element painted inside a GuiPanel, receiving the keys the panel passes on.
 */
public interface GuiComponent {
	/** Use the exact size declared by the component. */
	public static final int SIZE_POLICY_EXACT = 0;
	
	/** Expand to maximum possible size. */
	public static final int SIZE_POLICY_MAX = 1;
	
	/**
	 * w and h give the content area; g is already moved below the top bar.
	 */
	public void paint(Graphics g,int w,int h);
	
	public void keyPressed(int keycode, int gameAction);
	
	public void keyReleased(int keycode, int gameAction);
	
	public int getPreferredHeight();
	
	public int getPreferredWidth();
}
