/*
 * Shows a panel whose background is a composite picture: the mouse, button and title images drawn
 * over the default theme's gradient. The composite is cached and rebuilt only when the panel size
 * changes. If any image fails to load, the panel falls back to the plain default theme.
 */
package com.siemens.com.btremotecontrol;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BTMSControlScreen implements GuiState {

    private GuiPanel panel;
    private GuiPanelTheme mouseTheme;
    
    /**
     * Overrides only the background of the default theme. One composite image is kept in bg and
     * keyed by the last size drawn.
     */
    class MouseGuiPanelTheme extends DefaultGuiPanelTheme {
        Image[] bg = new Image[] {null};
        Image mouse;
        Image title;
        Image button;
        int w,h;

        public MouseGuiPanelTheme(Image mouse, Image title, Image button) {
            this.mouse = mouse;
            this.button = button;
            this.title = title;
            w = h = 0;
        }

        public Image[] getBackgroundImages(int w, int h) {
            // The initial size of 0 by 0 means the first real size always triggers a build. Later
            // calls with the same size return the cached array untouched.
            if (w != this.w || h != this.h) {
                bg[0] = Image.createImage(w, h);
                // Layers are drawn bottom to top: gradient, mouse, button, then title. Reordering
                // these lines changes which picture covers which.
                bg[0].getGraphics().drawImage(super.getBackgroundImages(w, h)[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                bg[0].getGraphics().drawImage(mouse, 0, 0, Graphics.TOP | Graphics.LEFT);
                bg[0].getGraphics().drawImage(button, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The title's bottom centre sits at half the mouse width and two thirds of its
                // height. For a 120 by 160 mouse image that point is (60, 106).
                bg[0].getGraphics().drawImage(title, mouse.getWidth()/2, mouse.getHeight()*2/3, Graphics.BOTTOM | Graphics.HCENTER);
                this.w = w;
                this.h = h;
            }
            return bg;
        }
    }
    
    public BTMSControlScreen() {
        try {
            Image mouseImage = Image.createImage(getClass().getResourceAsStream("Mouse.png"));
            Image titleImage = Image.createImage(getClass().getResourceAsStream("Title_Splash.png"));
            Image leftButtonImage = Image.createImage(getClass().getResourceAsStream("left_button_active3.png"));
            mouseTheme = new MouseGuiPanelTheme(mouseImage, titleImage, leftButtonImage);
        }
        catch (IOException ioe) {
            // A failed image read leaves no custom theme, so the constructor picks the shared
            // default theme below.
            mouseTheme = null;
        }
        panel = new GuiPanel("", null, Graphics.HCENTER, (mouseTheme == null? DefaultGuiPanelTheme.getInstance(): mouseTheme));
    }

    public Displayable getDisplayable() {
        return panel;
    }

    public void repaint() {
        panel.requestRepaint();
    }
}
