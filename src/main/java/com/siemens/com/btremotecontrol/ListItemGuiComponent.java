package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list item GUI component for use in ListGuiComponent.
 *
 */
public class ListItemGuiComponent implements GuiComponent {
    int sizePolicy;
    String text;
    String resizedText = null;
    int fontHeight;

    boolean hilight = false;

    /**
     * The theme.
     */
    GuiPanelTheme theme;

    /**
     * The parent canvas peer.
     */
    CanvasPeer canvas;


    /**
     * Creates a new ListItemGuiComponent.
     * @param label The text label of the item.
     * @param theme The theme to use.
     * @param sizePolicy The size policy.
     * @param canvas The parent canvas peer.
     */
    public ListItemGuiComponent(String label, GuiPanelTheme theme, int sizePolicy, CanvasPeer canvas) {
        this.sizePolicy = sizePolicy;
        this.text = label;
        this.theme = theme;
        this.fontHeight = this.theme.getFont().getHeight();
        this.canvas = canvas;
    }

    public void hilight() {
        if (!hilight) {
            hilight = true;
        }
    }

    public void unhilight() {
        if (hilight) {
            hilight = false;
        }
    }

    /**
     * Sets a new label text.
     * @param p_New The new text.
     */
    public void setText(String p_New) {
        text = p_New;
        resizedText = null;
    }

    /**
     * Returns the current label.
     * @return The current label text.
     */
    public String getText() {
        return text;
    }

    public void paint(Graphics gr, int width, int height) {
        // not enough space for even one line? then don't draw anything
        if (getPreferredHeight() > height) {
            return;
        }

        // always use preferred height
        if (sizePolicy == 1
            && getPreferredHeight() <= height) {
            height = getPreferredHeight();
        }

        // background
        if (hilight) {
            gr.setColor(theme.getHilightBgColor());
            gr.fillRect(0, 0, width, height);
        }

        // text
        if (resizedText == null) {
            resizedText = computeResizedText(text, theme.getFont(), width - 2);
        }
        GuiPanel.drawStr(
                gr,
                resizedText,
                Properties.isLanguageRightToLeft() ? (width - 3)
                                                   : 1,
                1,
                (Properties.isLanguageRightToLeft() ? Graphics.RIGHT
                                                    : Graphics.LEFT)
                | Graphics.TOP,
                hilight ? theme.getHilightFgColor()
                        : theme.getNonhilightFgColor());
    }

    public void keyPressed(int keyCode, int gameAction) {
    }

    public void keyReleased(int keyCode, int gameAction) {
    }

    public int getPreferredHeight() {
        // the fonts height plus one pixel margin on top and on bottom of the string
        return fontHeight + 2;
    }

    public int getPreferredWidth() {
        return theme.getFont().stringWidth(text);
    }

    /**
     * Shortens the given string from the right until the string followed
     * by ".." fits into the given width, if the string itself is too wide.
     *
     * @param str
     * @param font
     * @param panelWidth
     * @return The stripped string.
     */
    private static String computeResizedText(String str, Font font,
            int panelWidth) {
        if (font.stringWidth(str) > panelWidth) {
            while (font.stringWidth(str + "..") > panelWidth) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }
}
