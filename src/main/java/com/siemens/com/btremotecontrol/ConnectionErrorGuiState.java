/*
 * Shows a connection error message with a single OK command that returns to the connecting state.
 * The message is rebuilt into a fresh list whenever labels are refreshed, so language changes
 * appear in the text.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.siemens.com.btremotecontrol.lang.Language;

public class ConnectionErrorGuiState implements GuiState, Properties.PropertiesChangedListener,
        GuiPanel.CommandListener {

    private GuiPanel panel;
    private GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
    private Gui gui;
    private int okCommandIndex;

    /**
     * Passing false happens only from the constructor: it adds the OK command and records its
     * slot. Passing true relabels that slot and the title. Either way, a new list holding the
     * message replaces the panel content.
     */
    private void initUIElements(boolean reinitialize) {
        if (reinitialize) {
            panel.setMenuCommand(Properties.getProperty(Language.OK_LABEL), 
                                     okCommandIndex, this);
            panel.setTitle(Properties.getProperty(Language.CONNECTION_ERROR_TITLE));
        }
        else {
            okCommandIndex = panel.addMenuCommand(Properties.getProperty(Language.OK_LABEL), 
                                                      this);
        }
        // fill item with text
        ListGuiComponent textDisplay = new ListGuiComponent(theme, ListGuiComponent.PLAIN, panel, false, false, true);
        textDisplay.fillFromText(Properties.getProperty(Language.CONNECTION_ERROR));
        panel.setContent(textDisplay);
    }

    public ConnectionErrorGuiState(Gui gui) {
        this.gui = gui;
        panel = new GuiPanel(Properties.getProperty(Language.CONNECTION_ERROR_TITLE), 
                                 null, Graphics.HCENTER, theme);
        initUIElements(false);
        Properties.addPropertiesChangedListener(this);
    }

    public Displayable getDisplayable() {
        return panel;
    }

    public void repaint() {
        panel.requestRepaint();
    }

    public void execute(String command, int index)  {
        if (index == okCommandIndex) {
            // The text is refreshed before leaving, so the screen is current when shown again.
            initUIElements(true);
            gui.requestStateChange(Gui.GUISTATE_CONNECTING);
        }
    }

    public void propertiesChanged() {
        initUIElements(true);
    }
}
