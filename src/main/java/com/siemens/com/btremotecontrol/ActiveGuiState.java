/*
 * A full-screen canvas that turns key presses into button and arrow states, reports every button
 * change through the reporter, and paints them. Keys 1–3 and FIRE hold a button while pressed,
 * keys 7–9 toggle one, the soft keys disconnect and request a new Gui state, and directional game
 * actions set arrow flags. paint builds the bitmap graphics lazily and keeps them until a
 * properties change drops them. A Timer can clear a button a short time after it is set.
 */
package com.siemens.com.btremotecontrol;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.siemens.com.btremotecontrol.lang.Language;

/**
 * The core GuiState of the application where the actual remote control is done.
 * This class handles key events and displays the appropriate graphics in response.
 */
public class ActiveGuiState extends Canvas implements GuiState, Properties.PropertiesChangedListener {

	/**
	 * Theme to use
	 */
	private GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
	
	/**
	 * How long the buttons are highlighted after pressing them when auto unhighlighting is requested
	 */
	private static final long BUTTON_HIGHLIGHT_DURATION = 150L;

	/**
	 * Gui
	 */
	private Gui gui;
	
	/**
	 * The reporter takes its connector from the Gui. Registering as a listener means each
	 * properties change discards the cached graphics.
	 */
	public ActiveGuiState(Gui gui) {
		this.gui = gui;
		this.setFullScreenMode(true);
		reporter = new Reporter(this, this.gui.getConnector());
		Properties.addPropertiesChangedListener(this);
	}
	
	/**
	 * Returns the actual displayable
	 */
	public Displayable getDisplayable() {
		return this;
	}

	/**
	 * Draws the GUI
	 */
	private ActiveGuiStateGraphics guiGraphics = null;
	
	/**
	 * @see Properties.PropertiesChangedListener
	 */
	public void propertiesChanged() {
	    // Setting this to null makes the next paint rebuild the graphics with the current labels
	    // and product name.
	    guiGraphics = null;
	}

    /**
     * State of the directional arrows
     */
    private boolean
    	leftArrowActive = false, rightArrowActive = false,
    	upArrowActive = false, downArrowActive = false;

    /**
     * State of the buttons
     */
    private boolean[] buttonActive = new boolean[3];
    
    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    protected void paint(Graphics g) {
        if (theme.getBackgroundImages(getWidth(),
                getHeight()) != null) {
            // The theme's background images are drawn centred, one after another, underneath
            // everything the bitmap graphics draw.
            for (int i = 0; i < theme.getBackgroundImages(getWidth(), getHeight()).length; i++) {
                g.drawImage(theme.getBackgroundImages(getWidth(), getHeight())[i], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        
        // On IOException a cross is drawn in the foreground colour and paint returns. guiGraphics
        // stays null, so each later paint tries to build it again.
        if(guiGraphics == null) {
            try {
        	    guiGraphics = new ActiveGuiStateBitmapGraphics(getWidth(), getHeight(), theme.getBottomBarFgColor(), 
                        theme.getTopBarFgColor(), Properties.getProperty(Language.DISCONNECT_LABEL),
                        Properties.getProperty(Language.EXIT_LABEL), Properties.getProperty(Language.PRODUCT_NAME));
            } catch(IOException exc) {
                g.setColor(theme.getFgColor());
                g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
                g.drawLine(getWidth() - 1, 0, 0, getHeight() - 1);
                return;
            }
        }
        
        // The background comes first so the indicators, sphere and arrows are drawn over it. The
        // sphere follows the left button's state.
        guiGraphics.drawBackground(g);
        guiGraphics.drawLeftButtonIndicator(g, buttonActive[0]);
        guiGraphics.drawMiddleButtonIndicator(g, buttonActive[1]);
        guiGraphics.drawRightButtonIndicator(g, buttonActive[2]);
        guiGraphics.drawCenter(g, buttonActive[0]);
        guiGraphics.drawLeftArrow(g, getLeftArrow());
        guiGraphics.drawRightArrow(g, getRightArrow());
        guiGraphics.drawUpArrow(g, getUpArrow());
        guiGraphics.drawDownArrow(g, getDownArrow());
    }
    
    /**
	 * State reporter
	 */
    private Reporter reporter;
   
    /**
     * Activates a button
     * @param buttonId 0=left 1=middle 2=right
     */
    public final synchronized void activateButton(int buttonId, boolean autoclean) {
    	// This only acts when the button is not already set. The other buttons are cleared first,
    	// so at most one entry is true. With button 0 held and then button 2 pressed, the reporter
    	// gets [false,false,false] and then [false,false,true].
    	if(!buttonActive[buttonId]) {
	    	unactivateButtons();
	    	buttonActive[buttonId] = true;
	        reporter.report(buttonActive);
	        if(autoclean) {
	        	buttonUnhighlightTimer.schedule(new ButtonUnhighlightTask(this), BUTTON_HIGHLIGHT_DURATION);
	        }
    	}
    }
    
    /**
     * Un-activates all buttons
     */
    public final synchronized void unactivateButtons() {
        // All entries are cleared and reported once, even when none was set.
        for(int b = 0; b < buttonActive.length; b++) {
            buttonActive[b] = false;
        }
        reporter.report(buttonActive);
    }
    
    /**
     * Sets the apropriate arrow to "active" state
     */
    public final void setUpArrow(boolean active) { upArrowActive = active; }
    public final void setDownArrow(boolean active) { downArrowActive = active; }
    public final void setLeftArrow(boolean active) { leftArrowActive = active; }
    public final void setRightArrow(boolean active) { rightArrowActive = active; }
    public final boolean getUpArrow() { return upArrowActive; }
    public final boolean getDownArrow() { return downArrowActive; }
    public final boolean getLeftArrow() { return leftArrowActive; }
    public final boolean getRightArrow() { return rightArrowActive; }
    
    /**
     * The arrow flags are cleared when the canvas leaves the screen. The button flags are left as
     * they are.
     */
    protected void hideNotify() {
    	setLeftArrow(false);
    	setDownArrow(false);
    	setUpArrow(false);
    	setRightArrow(false);
    }
    
    /**
     * Connection has been lost
     */
    public void notifyConnectionLost() {
    	unactivateButtons();
    }
    
    /**
     * A task to unhighlight buttons
     */
    private static class ButtonUnhighlightTask extends TimerTask {
    	private final ActiveGuiState activeGuiState;
    	private ButtonUnhighlightTask(ActiveGuiState activeGuiState){
    		this.activeGuiState = activeGuiState;
    	}
    	public void run() {
    		activeGuiState.unactivateButtons();
    		activeGuiState.repaint();
    	}
    }
    
    /**
	 * The timer unhighlight buttons after a short delay
	 */
    private Timer buttonUnhighlightTimer = new Timer();

    /**
     * Digit keys are compared with their character codes. Keys 4–6 do nothing. Soft keys are
     * checked before the game-action mapping.
     */
    public void keyPressed(int keyCode) {
    	// Numbers
        if(keyCode == '1') {
        	activateButton(0, false);
        } else if(keyCode == '2') {
        	activateButton(1, false);
        } else if(keyCode == '3') {
        	activateButton(2, false);
        } else if(keyCode == '4') {
        } else if(keyCode == '5') {
        } else if(keyCode == '6') {
        } else if(keyCode == '7') {
        	// Keys 7–9 toggle. A second press of 7 clears all buttons, and a first press sets
        	// button 0 alone.
        	if(buttonActive[0]) {
        		unactivateButtons();
        	} else {
        		activateButton(0, false);
        	}
        } else if(keyCode == '8') {
        	if(buttonActive[1]) {
        		unactivateButtons();
        	} else {
        		activateButton(1, false);
        	}
        } else if(keyCode == '9') {
        	if(buttonActive[2]) {
        		unactivateButtons();
        	} else {
        		activateButton(2, false);
        	}
        } else if(keyCode == Constants.LEFT_SOFTKEY_CODE) {
            // The buttons are cleared and reported before the connection is closed. The left soft
            // key then requests the disconnected state, while the right soft key requests user
            // termination.
            unactivateButtons();
            gui.getConnector().disconnect();
            gui.requestStateChange(Gui.GUISTATE_DISCONNECTED);
        } else if(keyCode == Constants.RIGHT_SOFTKEY_CODE) {
        	unactivateButtons();
        	gui.getConnector().disconnect();
        	gui.requestStateChange(Gui.GUISTATE_USER_TERMINATE);
        } else {
	        switch(getGameAction(keyCode)) {
	            case Canvas.UP:
	                setUpArrow(true);
	                break;
	                
	            case Canvas.DOWN:
	                setDownArrow(true);
	                break;
	                
	            case Canvas.LEFT:
	                setLeftArrow(true);
	                break;
	                
	            case Canvas.RIGHT:
	                setRightArrow(true);
	                break;
	                
	            case Canvas.FIRE:
	                // FIRE acts as the left button.
	                activateButton(0, false);
	                break;
	        }
        }
        
        repaint();
    }
    
    public void keyReleased(int keyCode) {
        // Releasing any of 1–3 clears every button. Other keys go through getGameAction, so a key
        // toggled with 7–9 stays set unless its code maps to FIRE.
        if(keyCode == '1') {
            unactivateButtons();
        } else if(keyCode == '2') {
            unactivateButtons();
        } else if(keyCode == '3') {
            unactivateButtons();
        } else {
	        switch(getGameAction(keyCode)) {
	            case Canvas.UP:
	                setUpArrow(false);
	                break;
	                
	            case Canvas.DOWN:
	                setDownArrow(false);
	                break;
	                
	            case Canvas.LEFT:
	                setLeftArrow(false);
	                break;
	                
	            case Canvas.RIGHT:
	                setRightArrow(false);
	                break;
	                
	            case Canvas.FIRE:
	            	unactivateButtons();
	                break;
	        }
        }
        
        repaint();
    }
}
