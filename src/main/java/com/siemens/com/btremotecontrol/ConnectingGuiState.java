/*
 * Presents the device chooser. Index 0 is an entry that launches discovery, followed by preknown
 * addresses, then cached or discovered ones. Addresses found during a search are buffered in
 * devices and added to the list only when discovery finishes. The single menu command is labelled
 * discover or connect depending on the selection. Executing it either starts discovery or connects
 * to the selected entry's text, and back returns to the disconnected state.
 */
package com.siemens.com.btremotecontrol;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import com.siemens.com.btremotecontrol.lang.Language;

public class ConnectingGuiState implements GuiState, Properties.PropertiesChangedListener, GuiPanel.CommandListener,
        ListGuiComponent.SelectionListener {

    private Gui gui;
    private GuiPanel panel;
    private ListGuiComponent deviceList = null;
    private Vector devices = new Vector();
    private GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
    /**
     * Slot returned by addMenuCommand. execute compares against it to recognise the menu command.
     */
    private int selectCommandIndex = 0;

    /**
     * The first call creates the list and adds the menu command. Later calls, after a language
     * change, relabel the same slot instead of adding a second command, and refresh the title. The
     * back command is set on every call.
     */
    private void initForm() {
        if (deviceList == null) {
            deviceList = new ListGuiComponent(theme, ListGuiComponent.PLAIN, panel, true, true, true);
            selectCommandIndex = panel.addMenuCommand(Properties.getProperty(Language.DISCOVER_LABEL), this);
        }
        else {
            panel.setMenuCommand(Properties.getProperty(Language.DISCOVER_LABEL), selectCommandIndex, this);
            panel.setTitle(Properties.getProperty(Language.PRODUCT_NAME));
        }
        panel.setBackCommand(Properties.getProperty(Language.CANCEL_LABEL), this);
    }

    public ConnectingGuiState(Gui gui)  {
        this.gui = gui;
        panel = new GuiPanel(Properties.getProperty(Language.PRODUCT_NAME), null, 0, theme);
        
        initForm();

        deviceList.setSelectionListener(this);
        // clearDeviceList uses deviceList, so it must follow initForm. Cached devices are then
        // appended after the discovery entry and preknown devices.
        clearDeviceList();

        // add all cached devices
        Enumeration cachedDevices = this.gui.getCachedDevices();
        while(cachedDevices.hasMoreElements()){
            deviceList.addItem(new ListItemGuiComponent((String)cachedDevices.nextElement(), theme, ListGuiComponent.SELECTABLE, panel));
        }
        panel.setContent(deviceList);
        Properties.addPropertiesChangedListener(this);
    }


    public Displayable getDisplayable() {
        return panel;
    }

    /**
     * Addresses are only buffered here. They appear in the list when discoveryFinished runs.
     */
    public void deviceDiscovered(String btAddr) {
        devices.addElement(btAddr);
    }

    public void discoveryStarted() {
        // A new search drops the results of the previous one.
        devices.removeAllElements();
    }

    public void discoveryFinished() {
        clearDeviceList();
        Enumeration e = devices.elements();
        while(e.hasMoreElements()){
            deviceList.addItem(new ListItemGuiComponent((String)e.nextElement(),theme, ListGuiComponent.SELECTABLE, panel));
        }
    }
    /**
     * Rebuilds the list with the discovery entry at index 0, then preknown devices. execute and
     * selectionChanged rely on index 0 being that entry. Cached or discovered entries are dropped
     * until re-added.
     */
    private void clearDeviceList() {
        deviceList.removeAllItems();
        deviceList.addItem(new ListItemGuiComponent (Properties.getProperty(Language.MORE_DEVICES_ENTRY), theme, ListGuiComponent.SELECTABLE, panel));
        Enumeration preknownDevices = gui.getPreknownDevices();
        while(preknownDevices.hasMoreElements()){
            deviceList.addItem(new ListItemGuiComponent ((String)preknownDevices.nextElement(), theme, ListGuiComponent.SELECTABLE, panel));
        }
    }

    public void execute(String command, int index) {
        if (index == selectCommandIndex) {
            if (deviceList.getSelectedIndex() == 0) {
                // The state is switched to the discovery screen before the search is started.
                gui.requestStateChange(Gui.GUISTATE_DISCOVERY);
                gui.startDeviceDiscovery();
            }
            else {
                try {
                    gui.connect(deviceList.getSelectedItem().getText());
                }
                catch (NoSuchElementException nsee) {}
            }
        }
        else if (index == BACK_COMMAND_INDEX) {
            gui.requestStateChange(Gui.GUISTATE_DISCONNECTED);
        }
    }

    public void repaint() {
        panel.requestRepaint();
    }

    public void propertiesChanged() {
        // A language change resets the list to the discovery entry plus preknown devices, then
        // relabels commands and title.
        clearDeviceList();
        initForm();
    }

    public void selectionChanged(int newSelectionIndex) {
        // Reads the list's current selection rather than the passed index, then relabels the same
        // command slot.
        if (deviceList.getSelectedIndex() == 0) {
            panel.setMenuCommand(Properties.getProperty(Language.DISCOVER_LABEL), selectCommandIndex, this);
        }
        else {
            panel.setMenuCommand(Properties.getProperty(Language.CONNECT_LABEL), selectCommandIndex, this);
        }
    }
}
