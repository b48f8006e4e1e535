/*
 * Start screen shown while not connected. It offers a connect command leading to the connecting
 * state and a back command labelled exit that requests termination. Labels, banner and title are
 * refreshed when properties change. A key listener is installed, but both of its handlers ignore
 * keys.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.siemens.com.btremotecontrol.lang.Language;

public class DisconnectedGuiState implements GuiState, Properties.PropertiesChangedListener, GuiPanel.CommandListener,
        GuiPanel.KeyListener {

    private GuiPanel panel;
    private GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
    private Gui gui;
    /**
     * Slot returned by addMenuCommand, compared in execute.
     */
    private int connectCommandIndex;
    private int showLogCommandIndex;
    private int optionsCommandIndex;

    /**
     * The back command is set on every call. The first call adds the connect command; later calls
     * relabel that slot and refresh the banner and title.
     */
    private void initUIElements(boolean reinitialize) {
        panel.setBackCommand(Properties.getProperty(Language.EXIT_LABEL), this);
        if (reinitialize) {
            panel.setMenuCommand(Properties.getProperty(Language.CONNECT_LABEL), 
                                     connectCommandIndex, this);
            panel.setBanner(Properties.getProperty(Language.NOT_CONNECTED_BANNER));
            panel.setTitle(Properties.getProperty(Language.PRODUCT_NAME));
        }
        else {
            connectCommandIndex = panel.addMenuCommand(Properties.getProperty(Language.CONNECT_LABEL), this);
        }
    }
    
    public DisconnectedGuiState(Gui gui) {
        this.gui = gui;
        panel = new GuiPanel(Properties.getProperty(Language.PRODUCT_NAME), 
                                 Properties.getProperty(Language.NOT_CONNECTED_BANNER), 
                                 Graphics.HCENTER, theme);
        initUIElements(false);
        panel.setKeyListener(this);
        Properties.addPropertiesChangedListener(this);
    }

    public Displayable getDisplayable() {
        return panel;
    }

    public void repaint() {
        panel.requestRepaint();
    }

    /**
     * Maps the panel's command index to a state request. An index matching none of the checks does
     * nothing.
     */
    public void execute(String command, int index)  {
        if(index == connectCommandIndex) {
            gui.requestStateChange(Gui.GUISTATE_CONNECTING);
        }
        else if (index == BACK_COMMAND_INDEX) {
            gui.requestStateChange(Gui.GUISTATE_USER_TERMINATE);
        } else if (index == showLogCommandIndex){
            gui.requestStateChange(Gui.GUISTATE_LOGLIST);
        } else if (index == optionsCommandIndex) {
            gui.requestStateChange(Gui.GUISTATE_OPTIONS);
        }

    }

    public void propertiesChanged() {
        initUIElements(true);
    }

    /**
     * Keys are accepted but have no effect on this screen.
     */
    public void keyPressed(int keycode, int gameAction){}
    public void keyReleased(int keycode, int gameAction){}
}
