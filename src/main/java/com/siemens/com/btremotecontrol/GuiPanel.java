package com.siemens.com.btremotecontrol;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A user interface panel.
 * This allows to build a graphical user interface easily, as it provides
 * a menu at the bottom, and a transparent area in the middle for the
 * user's own content.
 * 
 * Only one content can be active at a moment.
 */
public class GuiPanel extends Canvas implements CanvasPeer {
	
	/**
	 * A listener for commands entered by the user.
	 * Registration for listening to commands can be done via the menu
	 * addition/setting operations. 
	 */
	public interface CommandListener {
		/**
		 * Index passed to execute for the back command, so listeners can tell it apart from menu
		 * indexes starting at 0.
		 */
		public static final int BACK_COMMAND_INDEX = -1;
		
		/**
		 * A command has been chosen by the user.
		 * 
		 * @param commandText The command text.
		 * @param commandIndex The index of the chosen command.
		 */
		public void execute(String commandText, int commandIndex);
	}

	/**
	 * A listener for key events entered by the user.
	 * Registration is done via setKeyListener.
	 */
	public interface KeyListener {
		
		/**
		 * Invoked when a key is pressed.
		 * 
		 * @param keycode zero or a game action or the key code of a 
		 * physical key on the device. 
		 * @param gameAction actual gameAction related to the key code. 
		 */
		public void keyPressed(int keycode, int gameAction);
		
		/**
		 * Invoked when a key is released.
		 * 
		 * @param keycode zero or a game action or the key code of a 
		 * physical key on the device. 
		 * @param gameAction actual gameAction related to the key code. 
		 */
		public void keyReleased(int keycode, int gameAction);
	}
	
	/**
	 * Stands in for a null listener so key handling can call execute without a null check.
	 */
	private static class NullCommandListener implements CommandListener {
		public void execute(String commandText, int commandIndex) {
		}
	}
	static final CommandListener nullCommandListener = new NullCommandListener();
	
	/** Context menu commands. */
	Vector menuCommands = new Vector();	
	
	/** Context menu command listeners. */
	Vector menuCommandListeners = new Vector();
	
	/** Back command, if set. */
	String backCommand = null;
	
	/** The title */
	String title = "";
	
	/** How the banner should be oriented.*/
	int bannerOrientation;

	/** If the menu is currently visible */
	boolean menuVisible = false;
	
	/** Currently selected menu item */
	int menuSelection = 0;
	
	/** The banner text. */ 	
	String banner = null;

	/** The key listener, if set */ 
	KeyListener keyListener = null;

	/** The contents of the GuiPanel. */
	GuiComponent content = null;

	/** The back command listeners. */
	CommandListener backCommandListener = null;
	
	GuiPanelTheme theme;
	
	/**
	 * Create a new GUI panel.
	 * 
	 * @param title The panel title. A null title is treated as an empty string.
	 * @param banner The banner text. 
	 * @param bannerOrientation Desired alignment of the banner text.
	 * Combination of values {@link Graphics#LEFT}, {@link Graphics#HCENTER}
	 * and {@link Graphics#RIGHT}.
	 * If the banner !=null and bannerOrientation doesn't indicate
	 * one of these alignments, IllegalArgumentException
	 * is thrown.
	 * @param theme The theme to use.
	 */
	public GuiPanel(String title, String banner, int bannerOrientation, GuiPanelTheme theme) {
		setTitle(title);
		setBanner(banner);
		this.bannerOrientation = bannerOrientation;

		if (this.banner != null) {
			// The check only applies when a banner is given; with a null banner any orientation
			// value is accepted.
			if ((bannerOrientation & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT))==0) {
				throw new IllegalArgumentException();
			}
		}
		
		this.theme = theme;
		
		// Full-screen mode lets the panel draw its own title and command bars.
		setFullScreenMode(true);
	}

	/**
	 * Set the GUI panel title.
	 * This text is painted very simply into the title area at the top.
	 */
	public void setTitle(String title) {
		this.title = (title==null)?"":title;
	}

	/**
	 * Set the GUI panel banner.
	 * 
	 * @param banner The banner string. If null, banner disappears.
	 */
	public void setBanner(String banner) {
		this.banner = banner;
	}

	/**
	 * Add a context menu command.
	 * 
	 * @param commandText The text of the command to add. It may not be null.
	 * @param l The listener for the newly created command. If null,
	 * a null listener is registered. 
	 * If the command is already present, nothing is added.
	 * @return The index of the last command in the menu.
	 */
	public int addMenuCommand(String commandText, CommandListener l) {
		if (commandText == null) throw new IllegalArgumentException();
		// A duplicate text is ignored, and the return value is still the last index, not the index
		// of the existing command.
		if (!menuCommands.contains(commandText)) {
			menuCommands.addElement(commandText);
			menuCommandListeners.addElement(l==null?nullCommandListener:l);
		}
		return menuCommands.size()-1;
	}
	
	/**
	 * Set the new listener for an addressed old command.
	 * 
	 * @param commandText The newly added command title.
	 * @param commandTextIdx The index of that command.
	 * @param l The listener of the command. If null, a null listener is registered.
	 */
	public void setMenuCommand(String commandText, int commandTextIdx, CommandListener l) {
		if (commandText==null) throw new IllegalArgumentException();
		// A negative index gets past this check and fails in Vector.setElementAt instead.
		if (menuCommands.size()<=commandTextIdx) throw new NoSuchElementException();
		menuCommands.setElementAt(commandText,commandTextIdx);
		menuCommandListeners.setElementAt(l==null?nullCommandListener:l,commandTextIdx);
	}
	
	/**
	 * Remove the registered command (or commands).
	 * 
	 * @param commandText The command selected for removal. If it isn't present, the method ignores the request.
	 */
	public void removeMenuCommand(String commandText) {
		if (commandText==null) throw new IllegalArgumentException();
		if (menuCommands.contains(commandText)) {
			int idx=menuCommands.indexOf(commandText);
			// menuCommands and menuCommandListeners are parallel lists, so they must always be
			// changed at the same index.
			menuCommands.removeElementAt(idx);
			menuCommandListeners.removeElementAt(idx);
		}
		
	}

	/**
	 * Remove all the menu commands.
	 */
	public void removeAllCommands() {
		menuCommands.removeAllElements();
		menuCommandListeners.removeAllElements();
	}
	
	/**
	 * Set a special back command.
	 * This should correspond to the canvas activation key, which varies.
	 * 
	 * @param backCommand The back command name.
	 * @param l The listener hopping to capture it. If null,
	 * a null listener is installed.
	 */
	public void setBackCommand(String backCommand, CommandListener l) {
		if (backCommand == null) throw new IllegalArgumentException();
		this.backCommand = backCommand;
		this.backCommandListener = l == null ? nullCommandListener: l;
	}
	
	/** Remove the back command. */
	public void clearBackCommand() {
		this.backCommand = null;
		this.backCommandListener = null;
	}
	
	/** Set the key listener. */
	public void setKeyListener(KeyListener l) {
		keyListener = l;
	}
	
	/** Clear the key listener. */
	public void clearKeyListener() {
		keyListener = null;
	}
	
	/** 
	 * Draw the GUI panel.
	 * Method overridden from Canvas.
	 * 
	 * @param g Graphics object to draw the panel to.
	 */
	protected void paint(Graphics g) {
		
		g.setColor(theme.getBgColor());
		g.fillRect(0,0,getWidth(),getHeight());
		
		// The theme may return null, in which case only the background colour is drawn.
		if (theme.getBackgroundImages(getWidth(), getHeight()) != null)
			for (int i = 0; i < theme.getBackgroundImages(getWidth(), getHeight()).length; i++)
				g.drawImage(
						theme.getBackgroundImages(getWidth(), getHeight())[i],
						getWidth()/2,getHeight()/2,
						Graphics.VCENTER | Graphics.HCENTER
				);
				
		// Content begins below the top bar, at the top bar font height plus 5 pixels; the height
		// given to the content also leaves room for the bottom bar, with 9 pixels of margin.
		g.translate(0, 5 + theme.getTopBarFont().getHeight());

		if (content!=null) content.paint(g, getWidth(), getHeight() - 9 - theme.getBottomBarFont().getHeight() - theme.getTopBarFont().getHeight());
		
		// Undoes the translation so the menu, banner and bars are drawn in canvas coordinates.
		g.translate(0, -5 - theme.getTopBarFont().getHeight());

		if (menuVisible) {
			g.setFont(theme.getFont());
			int width = 0;
			for (int j = menuCommands.size()-1; j>=0; --j)
				width=Math.max(width,theme.getFont().stringWidth((String)menuCommands.elementAt(j)));
				
			// The popup menu is drawn upward from just above the bottom bar, starting with the
			// last command, so command 0 ends up at the top.
			int ofs = getHeight()-theme.getBottomBarFont().getHeight()-6;
			int initialOfs = ofs;
			for (int j = menuCommands.size()-1; j>=0; --j) {
				g.setColor(theme.getBgColor());
				g.fillRect(1,ofs-4-theme.getFont().getHeight(),width + 10,theme.getFont().getHeight() +4);
				if (menuSelection == j) {
					g.setColor(theme.getHilightBgColor());
					g.fillRect(3,ofs-4-theme.getFont().getHeight(),width + 7,theme.getFont().getHeight() +4);
				}
				drawStr(g,(String)menuCommands.elementAt(j),4,ofs-2,Graphics.LEFT|Graphics.BOTTOM, theme.getFgColor());
				ofs-=theme.getFont().getHeight()+2;
			}
			g.setColor(theme.getFgColor());
			// The frame covers every row from the final ofs back to the first, with 3 pixels of
			// extra margin.
			g.drawRect(1,ofs-3,width+10,initialOfs-ofs+3);
		}

		if (banner != null && banner.length()>0) {
			g.setFont(theme.getFont());
			String[] s = wrap(theme.getFont(), getWidth(),banner);

			int bannerHeight = theme.getFont().getHeight()*s.length;
			// The banner is centred vertically; for example, 3 lines of 12 pixels on a 160-pixel
			// screen start at y=62.
			int y = getHeight()/2-bannerHeight/2;
			int x =
				(bannerOrientation & Graphics.LEFT) != 0 ? 1 :
				(bannerOrientation & Graphics.RIGHT) != 0 ? getWidth()-1 :
				getWidth()/2 ;
			for (int j=0; j<s.length; j++) {
				drawStr(g, s[j], x, y, (bannerOrientation & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.BASELINE, theme.getFgColor());
				y+=theme.getFont().getHeight();
			}
		}		
		
		g.setFont(theme.getBottomBarFont());

		// With more than one command only "..." is shown, and the full list opens with the menu
		// key.
		if (menuCommands.size()>1) {
			drawStr(g,"...",2,getHeight()-2,Graphics.LEFT|Graphics.BOTTOM, theme.getBottomBarFgColor());
		} else if (menuCommands.size() == 1) {
			drawStr(g,(String)menuCommands.elementAt(0),2,getHeight()-2,Graphics.LEFT|Graphics.BOTTOM, theme.getBottomBarFgColor());
		}
				
		if (backCommand != null)
			drawStr(g,backCommand,getWidth()-3,getHeight()-2,Graphics.RIGHT|Graphics.BOTTOM, theme.getBottomBarFgColor());

		
		g.setFont(theme.getTopBarFont());
		drawStr(
				g,
				title,
				Properties.isLanguageRightToLeft() ? getWidth()-3 : 2,0,
					Graphics.TOP | (Properties.isLanguageRightToLeft() ? Graphics.RIGHT : Graphics.LEFT),
				theme.getTopBarFgColor());
	}
	
	/**
	 * Wrap long line on word boundaries.
	 * The string is split into a series of shorter lines at spaces. If a
	 * word doesn't fit, the line is broken using function forceBreak, which
	 * behaves poorly with languages without word separation (showing a
	 * character-based wrapping effect).
	 */
	public static String []wrap(Font f, int w, String s) {
		Vector v = new Vector();
		String[] lines = splitStr(s);
		
		for (int i = 0; i < lines.length; i++) {
			// The trailing space gives wrap0 a final break point, so the last word is handled like
			// the others.
			String[] wrappedLines = wrap0(f,w,lines[i] + " "); // We add " " to preserve the ends of the lines :)
			for (int j = 0; j < wrappedLines.length; j++)
				v.addElement(wrappedLines[j]);
		}
		
		String[] res = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			res[i] = (String) v.elementAt(i);
		}	
		return res;
	}
	
	/** Recursive helper method for wrap() */
	public static String []wrap0(Font f, int w, String s) {
		// Each call takes one line that fits in w and then recurses through wrap on the rest.
		if (s == null)
			return new String[0];
		s = ltrim(s);
		if (s.length() == 0 || s.equals(" "))
			return new String[0];
		if (s.length() == 1)
			return new String[]{s};
		
		int currentBreak = 0;
		int nextBreak;
		String currentLine;
		String nextLine = null;
		
		// Moves forward one space at a time while the longer prefix still fits; currentLine holds
		// the last prefix that fitted.
		do {
			currentBreak = s.indexOf(' ', currentBreak+1);
			nextBreak = s.indexOf(' ', currentBreak+1);
			currentLine = nextLine==null ? rtrim(s.substring(0, currentBreak+1)) : nextLine;
			nextLine = rtrim(s.substring(0, nextBreak+1));
		} while (nextBreak != -1 && f.stringWidth(nextLine) <= w);

		// If there is no space, or even the first word is too wide, the line is cut by character
		// width instead.
		if (currentBreak == -1 || f.stringWidth(currentLine) > w)
			currentLine = s.substring(0, forceBreak(f, w, s));	

		// The remainder begins right after the chosen line; wrap0 trims its leading spaces on the
		// next call.
		String s2 = s.substring(currentLine.length());
		String[] res = wrap(f,w,s2);
		String[] res2 = new String[res.length+1];
		System.arraycopy(res, 0, res2, 1, res.length);
		res2[0] = currentLine;
		return res2;
	}
	
	/**
	 * Remove trailing spaces.
	 */
	public static String rtrim(String s) {
		String res=s;
		while(res.length()>0 && res.charAt(res.length()-1)==' ') res=res.substring(0,res.length()-1);
		return res;
	}
	
	/**
	 * Remove leading spaces.
	 */
	public static String ltrim(String s) {
		String res=s;
		while(res.length()>0 && res.charAt(0)==' ') res=res.substring(1);
		return res;
	}
	
	/**
	 * Find start of a new hard line.
	 * That is only useful when no breaks in the string can be
	 * found (can occur for languages without white space between).
	 */
	public static int forceBreak(Font f, int w, String s) {
		if (s==null || s.length()==0) return 0;
		if (s.length()==1) return 1;
		/** The point at which the string already starts not to fit */ 
		int i=0;
		for (i=0; i<s.length(); i++) {
			if (f.stringWidth(s.substring(0, i+1)) > w) {
				// Returns at least 1 so the recursion always moves forward, even when one
				// character is wider than w.
				return i<=1 ? 1 : i-1;
			}
		}
		return s.length();
	}

	/**
	 * Draw a string with selectable color.
	 * Parameters are the same as in Graphics.drawString +
	 * the text color.
	 */
	public static void drawStr(Graphics g, String s, int x, int y, int anchor, int color)
	{
		g.setColor(color);
		g.drawString (s, x, y, anchor);
	}
	
	/**
	 * Split a string into separate lines.
	 */
	public static String []splitStr( String s )
	{
		Vector v = new Vector();
		int p;
		// A trailing newline adds no empty last line, but blank lines in the middle are kept.
		while( (p=s.indexOf('\n')) != -1 ) {
			v.addElement( s.substring(0,p) );
			s = s.substring(p+1);
		}
		if( s.length()!=0 ) v.addElement( s );

		String res[] = new String[v.size()];
		for( int i=0; i<v.size(); i++ ) res[i] = (String)v.elementAt(i);
		
		return res;
	}


	/**
	 * Set the content of the GuiPanel.
	 */
	public void setContent(GuiComponent content) {
		this.content = content;
	}
	
	/** 
	 * Clear the content.
	 * After calling this, the GUI panel area is empty and
	 * keypresses are only sent to the key listener. 
	 */
	public void clearContent() {
		this.content = null;
	}
	
	/** 
	 * Process the keyPressed event.
	 * 
	 * This maps the keyboard interactions to menu commands, and invokes
	 * the associated callback if set.
	 */
	public void keyPressed(int keycode) {
		if (menuVisible) {
			// While the menu is open, every key goes to the menu and none to the content or the
			// key listener.
			if (getGameAction(keycode) == Canvas.FIRE) {
				((CommandListener)menuCommandListeners.elementAt(menuSelection)).execute((String)menuCommands.elementAt(menuSelection), menuSelection );
				menuVisible = false;
				requestRepaint();
			} else switch (keycode) {
			// Either soft key, handled below, closes the open menu.
			case Constants.LEFT_SOFTKEY_CODE:
			case Constants.RIGHT_SOFTKEY_CODE:	
				menuVisible = false;
				requestRepaint();
				break;
			default:
				if (getGameAction(keycode) == Canvas.UP) {
					// Selection wraps around at both ends of the list.
					if (menuSelection > 0)
						--menuSelection;
					else
						menuSelection = menuCommands.size()-1;
					requestRepaint();
				} else if (getGameAction(keycode) == Canvas.DOWN) {
					if (menuSelection < (menuCommands.size()-1))
						++menuSelection;
					else
						menuSelection = 0;
					requestRepaint();
				}
			}
			
			return;
		}
		switch (keycode) {
		// One command runs right away; two or more open the menu with the first one selected.
		case Constants.LEFT_SOFTKEY_CODE: // MENU ACTIVATION
			if (menuCommands.size()==0) {
				break;
			} else if (menuCommands.size()==1) {
			    ((CommandListener)menuCommandListeners.elementAt(0)).execute((String)menuCommands.elementAt(0), 0);
			    break;
			} else {
			    menuSelection=0;
			    menuVisible=true;
			    requestRepaint();
			    break;
			}
		case Constants.RIGHT_SOFTKEY_CODE: // CANVAS BACK ACTIVATION
			if (backCommand != null) {
				backCommandListener.execute(backCommand, CommandListener.BACK_COMMAND_INDEX);
			}
			break;
		default:
			// With exactly one command, FIRE runs it and is not passed on to the listener or the
			// content.
			if (getGameAction(keycode) == Canvas.FIRE 
				 && menuCommands.size() == 1) {
				((CommandListener)menuCommandListeners.elementAt(0)).execute(
						(String)menuCommands.elementAt(0),
						0);
			} else {
				if (keyListener != null) keyListener.keyPressed(keycode, getGameAction(keycode));
				if (content!=null) content.keyPressed(keycode, getGameAction(keycode));
			}
		}
	}
	
	/** 
	 * Process the keyReleased event.
	 * 
	 * Doesn't process it, but forwards the call to the key listener
	 * or content, if not one of danger buttons...
	 */
	public void keyReleased(int keycode) {
		// Soft-key releases are dropped to match keyPressed, which handles those keys itself.
		switch (keycode) {
		case Constants.LEFT_SOFTKEY_CODE: // MENU ACTIVATION
			break;
		case Constants.RIGHT_SOFTKEY_CODE: // CANVAS BACK ACTIVATION
			break;
		default:
			if (keyListener != null) keyListener.keyReleased(keycode, getGameAction(keycode));
			if (content!=null) content.keyReleased(keycode, getGameAction(keycode));
		}
	}
	
	/**
	 * Request canvas repaint.
	 * This calls repaint indicating the full canvas.
	 */
	public void requestRepaint() {
		repaint();
	}
}
