/*
 * Supplies the shared default look: fixed colours, small proportional fonts, and a grey diagonal
 * gradient background. The gradient is computed at the requested size and reused while that size
 * stays the same. Callers obtain one lazily created instance through getInstance, while subclasses
 * extend it through the protected constructor.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DefaultGuiPanelTheme implements GuiPanelTheme {


    // define the defaultFont to use
    final Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    final Font defaultBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    // singleton implementation
    private static DefaultGuiPanelTheme instance = null;
    /**
     * Protected so subclasses can build on the theme; other code goes through getInstance.
     */
    protected DefaultGuiPanelTheme(){}

    private Image bgImage = null;
    private Image[] bgImages = null;
    
    // diagonal grey gradient, one row at a time
    private void computeBgGradient(int w, int h){

        // The gradient is written one row at a time into a fresh image of the requested size,
        // reusing a single row buffer.
        bgImage = Image.createImage(w, h);
        Graphics g = bgImage.getGraphics();

        int j, i;
        int[] line = new int[w];
        for( j = 0; j < h; j++ ){
            for( i = 0; i < w; i++){
                // dist1 + dist2 always equals w + 2h, so the divisor is the same for every pixel.
                // Brightness falls from top left to bottom right. For w=120 and h=160, pixel (0,0)
                // gets 255*320/440 = 185, and pixel (119,159) gets 255*121/440 = 70.
                int dist1 = 2*j + w -i;
                int dist2 = 2*(h -j) + i;
                int component =  255 * dist2/(dist1+dist2);
                // The same value in red, green and blue gives grey. No alpha is set, and drawRGB
                // is told not to process it.
                line[i] = (component<<16)+(component<<8)+component;
            }
            g.drawRGB(line, 0, w, 0, j, w, 1, false);
            bgImages = new Image[]{bgImage};
        }
    }
    public static DefaultGuiPanelTheme getInstance() {
        if (instance == null) {
            instance = new DefaultGuiPanelTheme();
        }
        return instance;
    }

    public int getFgColor() {
        return 0x000000; // black
    }

    public int getBgColor() {
        return 0xE0E8F8;
    }

    public Font getTopBarFont() {
        return defaultFont;
    }

    public Font getBottomBarFont() {
        return defaultBoldFont;
    }    

    public Font getFont() {
        return defaultBoldFont;
    }

    public int getHilightBgColor() {
        return 0x98C4F8;
    }

    public Image[] getBackgroundImages(int w, int h) {
        // The gradient is regenerated only when no image exists yet or the size differs.
        if(bgImage == null || bgImage.getWidth() != w || bgImage.getHeight() != h)
            computeBgGradient(w, h);
        // A new one-element array is returned on each call, so a caller writing into it does not
        // replace the cached image reference.
        bgImages = new Image[]{bgImage};
        return bgImages;
    }

    public int getBottomBarFgColor() {
        return 0x888888;
    }

    public int getScrollbarBgColor() {
        return 0x000000;
    }

    public int getScrollbarHandleColor() {
        return 0x555555;
    }

    public int getTopBarFgColor() {
        return 0x444444;
    }

    public int getHilightFgColor() {
        return 0x000000;
    }

    public int getNonhilightFgColor() {
        return 0x111111;
    }
    
}
