package com.siemens.com.btremotecontrol;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A GuiComponent implementation for lists which displays the added items,
 * or items created from a text given with {@link #fillFromText(String)}.
 */
public class ListGuiComponent implements GuiComponent, CanvasPeer {
    private static final int SCROLLBAR_WIDTH = 4;

    /** Size policies under the names the screens pass them. */
    public static final int PLAIN = SIZE_POLICY_EXACT;
    public static final int SELECTABLE = SIZE_POLICY_MAX;
    
    public interface SelectionListener {
        
        /**
         *
         * @param p_ItemIndex The index of the item which has been selected.
         */
        void selectionChanged(int p_ItemIndex);
    }


    int sizePolicy;

    /**
     * The selected index.
     */
    int selectedIndex = 0;

    /**
     * The selection listener.
     */
    SelectionListener listener = null;

    /**
     * The parent {@link CanvasPeer}.
     */
    CanvasPeer canvas;

    int screenOffset = 0;
    int screenLastIndex = -1;

    boolean selectionPossible;
    boolean wrapTop;
    boolean wrapBottom;


    GuiPanelTheme theme;


    String text = null;

    Vector<ListItemGuiComponent> items = new Vector<ListItemGuiComponent>();

    public void requestRepaint() {
        canvas.requestRepaint();
    }


    public ListGuiComponent(GuiPanelTheme theme, int sizePolicy, CanvasPeer canvas, boolean selectionPossible, boolean wrapTop, boolean wrapBottom) {
        this.sizePolicy = sizePolicy;
        this.canvas = canvas;
        this.theme = theme;
        this.wrapTop = wrapTop;
        this.wrapBottom = wrapBottom;
        this.selectionPossible = selectionPossible;
    }

    public void fillFromText(String text) {
        this.text = text;
    }

    public void paint(Graphics g, int w, int h) {
        // lazy creation of list items from text
        if (text != null) {
            String[] lines = GuiPanel.wrap(theme.getFont(), w - 6 - SCROLLBAR_WIDTH, text);
            for (int i = 0; i < lines.length; i++) addItem(new ListItemGuiComponent(lines[i], theme, 1, canvas));
            text = null;
        }
        int ofs = 0;

        g.setColor(theme.getFgColor());
        if (items.size() > 0) {
            // -1 means: compute the first visible item backwards from the last one
            if (screenOffset == -1) {
                int index = (screenLastIndex == -1) ? items.size() - 1 : screenLastIndex;
                int heightFromBottom = 0;
                while ((heightFromBottom += items.elementAt(index).getPreferredHeight()) <= h && --index >= 0) ;
                screenOffset = (index < items.size() - 1) ? index + 1 : index;
            }

            int lineHeight;
            int index = screenOffset;
            while (ofs + (lineHeight = items.elementAt(index).getPreferredHeight()) <= h) {
                drawListItem(g, items.elementAt(index), w, lineHeight, selectionPossible && selectedIndex == index);
                g.translate(0, lineHeight);
                ofs += lineHeight;
                if (++index >= items.size()) { // no more items to show
                    break;
                }
            }
            g.translate(0, -ofs);

            // remember the last visible item
            screenLastIndex = index - 1;

            // is a scrollbar necessary?
            boolean sbNecessary = screenLastIndex - screenOffset + 1 < items.size();

            if (sbNecessary) {
                // background of scrollbar
                g.setColor(theme.getScrollbarBgColor());
                g.fillRect(w - 1 - SCROLLBAR_WIDTH, 0, 2, h - 2);

                g.setColor(theme.getScrollbarHandleColor());
                int sbHandleHeight = (int) (h * ((double) (screenLastIndex - screenOffset + 1) / items.size()));
                int greatestScreenOffset = items.size() - screenLastIndex + screenOffset - 1;
                int greatestHandleOffset = h - sbHandleHeight;
                int sbHandleOffset = (int) (greatestHandleOffset * ((double) screenOffset / greatestScreenOffset));

                if (sbHandleOffset + sbHandleHeight > h - 2) sbHandleOffset = h - sbHandleHeight - 2;
                g.fillRect(w - 2 - SCROLLBAR_WIDTH, sbHandleOffset, SCROLLBAR_WIDTH, sbHandleHeight);
            }
        }
    }

    static void drawListItem(Graphics g, ListItemGuiComponent item, int w, int lineHeight, boolean hilight) {
        if (hilight) item.hilight();
        else item.unhilight();
        item.paint(g, w - SCROLLBAR_WIDTH - 4, lineHeight);
    }


    public int getPreferredHeight() {
        return 0;
    }

    public int getPreferredWidth() {
        return 0;
    }


    /**
     * Adds a list item at the end of the list.
     *
     * @param p_Item The item to add.
     */
    public void addItem(ListItemGuiComponent p_Item) {
        items.addElement(p_Item);
        canvas.requestRepaint();
    }

    /**
     * Removes an item.
     *
     * @param p_Item The item to remove (in case of multiple identical objects it will use the first one).
     * @throws java.util.NoSuchElementException In case no element equal to the item has been found.
     */
    public void removeItem(ListItemGuiComponent p_Item) {
        int index = items.indexOf(p_Item);
        if (index == -1) throw new NoSuchElementException();
        if ((index < selectedIndex || (selectedIndex == index && index >= items.size() - 1)) && selectedIndex > 0) selectedIndex--;
        items.removeElement(p_Item);
        canvas.requestRepaint();
    }

    /**
     * Removes all items and resets the selection pointer.
     */
    public void removeAllItems() {
        items.removeAllElements();
        selectedIndex = 0;
        screenOffset = 0;
        canvas.requestRepaint();
    }

    /**
     * Passes the key event to the selected item or moves the selection pointer.
     *
     * @param keyCode the key code of the key that been pressed.
     * @param gameAction the game action associated with the key action
     */
    public void keyPressed(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP: // move selection pointer one up
                if (selectedIndex > 0) { // move pointer
                    if (selectionPossible) selectedIndex--;
                    else selectedIndex = screenOffset - 1;
                    if (selectedIndex < screenOffset) screenOffset--;
                    if (listener != null && selectionPossible) listener.selectionChanged(selectedIndex);
                    canvas.requestRepaint();
                } else if (wrapTop) { // move pointer to last item
                    selectedIndex = screenLastIndex = items.size() - 1;
                    screenOffset = -1;
                    if (listener != null && selectionPossible) listener.selectionChanged(selectedIndex);
                    canvas.requestRepaint();
                }
                break;
            case Canvas.DOWN: // move selection pointer one down
                if (selectedIndex < items.size() - 1) {
                    if (selectionPossible) selectedIndex++;
                    else selectedIndex = screenLastIndex + 1;
                    if (selectedIndex > screenLastIndex) {
                        screenLastIndex++;
                        screenOffset = -1;
                    }
                    if (listener != null && selectionPossible) listener.selectionChanged(selectedIndex);
                    canvas.requestRepaint();
                } else if (wrapBottom) {
                    selectedIndex = screenOffset = 0;
                    screenLastIndex = -1;
                    if (listener != null && selectionPossible) listener.selectionChanged(selectedIndex);
                    canvas.requestRepaint();
                }
                break;
            default:
                 // pass every other event to the selected list item, if there is one
                if (hasSelectedItem()) items.elementAt(selectedIndex).keyPressed(keyCode, gameAction);
        }
    }

    /**
     * Passes the key event to the selected item.
     *
     * @param keyCode the key code of the key that has been released.
     * @param gameAction the game action associated with the key action
     */
    public void keyReleased(int keyCode, int gameAction) {
        if (hasSelectedItem()) items.elementAt(selectedIndex).keyReleased(keyCode, gameAction);
    }


    /**
     * An empty list, or an upward wrap on one, leaves no item at the selected index.
     */
    private boolean hasSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < items.size();
    }

    /**
     * Returns the selected ListItemGuiComponent.
     *
     * @return the selected item.
     */
    public ListItemGuiComponent getSelectedItem() {
        return items.elementAt(selectedIndex);
    }

    /**
     * Returns the index of the selected ListItemGuiComponent.
     *
     * @return the index of the selected item.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * Sets the given selection listener (might be null!).
     *
     * @param p_Listener
     */
    public void setSelectionListener(SelectionListener p_Listener) {
        listener = p_Listener;
    }

    /**
     * Clears the selection listener attribute.
     */
    public void clearSelectionListener() {
        listener = null;
    }
}
