/*
 * Lists addresses as they are found, adding each one immediately, unlike the connecting screen
 * which waits for the search to end. The list is cleared when a new search starts, and entries
 * remain after it finishes. The back command, labelled stop, cancels the search and returns to the
 * connecting state.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;

import com.siemens.com.btremotecontrol.lang.Language;

public class DiscoveryGuiState implements GuiState, GuiPanel.CommandListener, Properties.PropertiesChangedListener {

    private Gui gui;
    private GuiPanel panel;
    private GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
    private ListGuiComponent discoveredDevices = null;

    public DiscoveryGuiState(Gui gui) {
        this.gui = gui;
        panel = new GuiPanel(Properties.getProperty(Language.DISCOVERY_TITLE), 
                                 null, 0, theme);
        // initForm creates the list on first use, so it must run before setContent.
        initForm();
        panel.setContent(discoveredDevices);
        Properties.addPropertiesChangedListener(this);
    }

    private void initForm() {
        if (discoveredDevices == null) {
            discoveredDevices = new ListGuiComponent(theme, ListGuiComponent.PLAIN, panel, true, true, true);
        }
        else {
            panel.setTitle(Properties.getProperty(Language.DISCOVERY_TITLE));
        }
        panel.setBackCommand(Properties.getProperty(Language.STOP_LABEL), this);
    }

    public Displayable getDisplayable() {
        return panel;
    }

    public void deviceDiscovered(String btAddr) {
        discoveredDevices.addItem(new ListItemGuiComponent(btAddr, theme, ListGuiComponent.SELECTABLE, panel));
    }

    private void clearDeviceList(){
        // Guarded so the call does nothing while the list does not yet exist.
        if(discoveredDevices != null)
            discoveredDevices.removeAllItems();
    }
    
    /**
     * Found entries stay listed after the search; leaving this screen happens only through the
     * back command.
     */
    public void discoveryFinished() {
        
    }

    public void discoveryStarted() {
        clearDeviceList();
    }

    public void execute(String command, int index)  {
        if (index == BACK_COMMAND_INDEX) {
            // The search is cancelled before the state switch, so no further results arrive for
            // this screen.
            gui.getConnector().cancelSearch();
            gui.requestStateChange(Gui.GUISTATE_CONNECTING);
        }
    }

    public void propertiesChanged() {
        initForm();
    }

    public void repaint() {
        panel.requestRepaint();
    }
}
