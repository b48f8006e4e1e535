/*
 * Loads the remote-control bitmaps once in the constructor and draws them around one anchor point.
 * For each arrow, button indicator and the centre sphere, a draw method picks the active or
 * inactive image from its flag. drawBackground also writes the two menu labels at the bottom and
 * the product name at the top.
 */
package com.siemens.com.btremotecontrol;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActiveGuiStateBitmapGraphics implements ActiveGuiStateGraphics {
    
    /**
     * cx is the horizontal centre. cy is the vertical anchor for the arrows and sphere, which sits
     * below the screen centre.
     */
    int w, h, cx, cy, appTitleColor, menuItemsColor, textBorderColor;
    
    boolean enableTextBorder;
    
    String disconnectLabel;
    
    String exitLabel;
    
    String productName;

    private Image backgroundImage = null;

	private Image leftArrowImage = null;
	
	private Image rightArrowImage = null;
	
	private Image bottomArrowImage = null;
	
	private Image topArrowImage = null;
	
	private Image sphereImage = null;
	
	private Image leftButtonImage = null;
	
	private Image rightButtonImage = null;
	
	private Image middleButtonImage = null;
	
	private Image leftArrowActiveImage = null;
	
	private Image rightArrowActiveImage = null;
	
	private Image bottomArrowActiveImage = null;
	
	private Image topArrowActiveImage = null;
	
	private Image sphereActiveImage = null;
	
	private Image leftButtonActiveImage = null;
	
	private Image rightButtonActiveImage = null;
	
	private Image middleButtonActiveImage = null;
	
	/**
	 * This is the distance in pixels between the anchor and the inner edge of each arrow image.
	 * With cx=120, the left arrow's right edge is at x=105.
	 */
	private static final int ARROW_BITMAP_TRANSLATION = 15;

	private static final double ARROWS_BITMAP_VPOSITION = 0.55;
    
    public ActiveGuiStateBitmapGraphics(int w, int h, int menuItemsColor, 
            int appTitleColor, String disconnectLabel, String exitLabel, String productName) throws IOException {
        this.w = w;
        this.h = h;
        cx = this.w / 2;
        // With h=320, cy=(int)(320*0.55)=176, while the background image is centred at 160.
        cy = (int)(this.h * ARROWS_BITMAP_VPOSITION);
        this.appTitleColor = appTitleColor;
        this.menuItemsColor = menuItemsColor;
        this.disconnectLabel = disconnectLabel;
        this.exitLabel = exitLabel;
        this.productName = productName;
        // Image.createImage throws NullPointerException when given a null stream, which happens
        // when a resource is not found. This is rethrown as IOException, so a missing image
        // reaches the caller as IOException.
        try {
	        backgroundImage = Image.createImage(this.getClass().getResourceAsStream("Mouse.png"));
	        
	        leftArrowImage = Image.createImage(this.getClass().getResourceAsStream("larr_inactive.png"));
	        rightArrowImage = Image.createImage(this.getClass().getResourceAsStream("rarr_inactive.png"));
	        topArrowImage = Image.createImage(this.getClass().getResourceAsStream("tarr_inactive.png"));
	        bottomArrowImage = Image.createImage(this.getClass().getResourceAsStream("barr_inactive.png"));
	        leftButtonImage = Image.createImage(this.getClass().getResourceAsStream("left_button_inactive.png"));
	        rightButtonImage = Image.createImage(this.getClass().getResourceAsStream("right_button_inactive.png"));
	        middleButtonImage = Image.createImage(this.getClass().getResourceAsStream("middle_button_inactive.png"));
	        sphereImage = Image.createImage(this.getClass().getResourceAsStream("sphere_inactive.png"));
	        leftArrowActiveImage = Image.createImage(this.getClass().getResourceAsStream("larr_active3.png"));
	        rightArrowActiveImage = Image.createImage(this.getClass().getResourceAsStream("rarr_active3.png"));
	        topArrowActiveImage = Image.createImage(this.getClass().getResourceAsStream("tarr_active3.png"));
	        bottomArrowActiveImage = Image.createImage(this.getClass().getResourceAsStream("barr_active3.png"));
	        leftButtonActiveImage = Image.createImage(this.getClass().getResourceAsStream("left_button_active3.png"));
	        rightButtonActiveImage = Image.createImage(this.getClass().getResourceAsStream("right_button_active3.png"));
	        middleButtonActiveImage = Image.createImage(this.getClass().getResourceAsStream("middle_button_active3.png"));
	        sphereActiveImage = Image.createImage(this.getClass().getResourceAsStream("sphere_active3.png"));

        } catch (NullPointerException npe){
        	throw new IOException();
        }
    }
    
    public void drawBackground(Graphics g) {
        
        g.drawImage(backgroundImage, w/2, h/2, Graphics.HCENTER|Graphics.VCENTER);
        
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        // The disconnect label is anchored bottom-left at (2, h-2) and the exit label bottom-right
        // at (w-3, h-2). Both use menuItemsColor in a small bold font.
        GuiPanel.drawStr(g, disconnectLabel, 2, h-2, Graphics.BOTTOM|Graphics.LEFT, 
                menuItemsColor);
        GuiPanel.drawStr(g, exitLabel, w-3, h-2, Graphics.BOTTOM|Graphics.RIGHT, 
                menuItemsColor);
                
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // For right-to-left languages the product name is anchored top-right at w-3. Otherwise it
        // is anchored top-left at 2.
        GuiPanel.drawStr(g, productName, (Properties.isLanguageRightToLeft() ? w-3 : 2), 0, 
                Graphics.TOP|(Properties.isLanguageRightToLeft() ? Graphics.RIGHT : Graphics.LEFT), appTitleColor);
    }
    
    public void drawLeftArrow(Graphics g, boolean activated) {
    	g.drawImage((activated) ? leftArrowActiveImage : leftArrowImage, cx-ARROW_BITMAP_TRANSLATION, cy, Graphics.VCENTER|Graphics.RIGHT);
    }
    
    public void drawRightArrow(Graphics g, boolean activated) {
    	g.drawImage((activated) ? rightArrowActiveImage : rightArrowImage, cx+ARROW_BITMAP_TRANSLATION, cy, Graphics.VCENTER|Graphics.LEFT);
    }
    
    public void drawUpArrow(Graphics g, boolean activated) {
    	g.drawImage((activated) ? topArrowActiveImage : topArrowImage, cx, cy-ARROW_BITMAP_TRANSLATION, Graphics.BOTTOM|Graphics.HCENTER);
    }
    
    public void drawDownArrow(Graphics g, boolean activated) {
    	g.drawImage((activated) ? bottomArrowActiveImage : bottomArrowImage, cx, cy+ARROW_BITMAP_TRANSLATION, Graphics.TOP|Graphics.HCENTER);
    }
    
    public void drawLeftButtonIndicator(Graphics g, boolean activated) {
    	// The button indicators are positioned from the background image's size, so they line up
    	// with its top edge. With w=240 and a 200-pixel-wide background, the left indicator's left
    	// edge is at x=20 and the right indicator's right edge is at x=220.
    	g.drawImage((activated) ? leftButtonActiveImage : leftButtonImage, cx - backgroundImage.getWidth() / 2, h / 2 - backgroundImage.getHeight()/2, Graphics.TOP|Graphics.LEFT);
    }
    
    public void drawMiddleButtonIndicator(Graphics g, boolean activated) {
    	g.drawImage((activated) ? middleButtonActiveImage : middleButtonImage, cx, h / 2 - backgroundImage.getHeight()/2, Graphics.TOP|Graphics.HCENTER);
    }
    
    public void drawRightButtonIndicator(Graphics g, boolean activated) {
    	g.drawImage((activated) ? rightButtonActiveImage : rightButtonImage, cx + backgroundImage.getWidth() / 2, h / 2 - backgroundImage.getHeight()/2, Graphics.TOP|Graphics.RIGHT);
    }
    
    public void drawCenter(Graphics g, boolean activated) {
    	// The sphere is centred on the same anchor that the four arrows are offset from.
    	g.drawImage((activated) ? sphereActiveImage : sphereImage, cx, cy, Graphics.VCENTER|Graphics.HCENTER);
    }
}
