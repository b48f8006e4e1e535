package com.siemens.com.btremotecontrol;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.siemens.com.btremotecontrol.lang.Language;

/**
 * The abstracted graphical user interface.
 * Switches between the GUI states and reacts to device discovery
 * and connection events.
 *
 */
public final class Gui implements
		DiscoveryListener,
		ConnectionErrorListener,
		Properties.PropertiesChangedListener {
	
	/** Not connected. */
	public static final int GUISTATE_DISCONNECTED = 0;
	
	/** Setting up a connection. */
	public static final int GUISTATE_CONNECTING = 1;
	
	/** 
	 * The connection is established.
	 * The connection could have been lost since then.
	 */
	public static final int GUISTATE_ACTIVE = 2;
	
	/** Viewing the list of available log items. */
	public static final int GUISTATE_LOGLIST = 3;
	
	/** The user viewing one of the log items in more detail. */
	public static final int GUISTATE_LOGITEM = 4;
	
	/**
	 * Exit of the application requested by the user.
	 */
	public static final int GUISTATE_USER_TERMINATE = 5;
	
	/** 
	 * The user requested the device discovery dialog 
	 */
	public static final int GUISTATE_DISCOVERY = 6;
	
	/**
	 * Server mode - waiting for a link from a client
	 */
	public static final int GUISTATE_AWAITING_CONNECTION = 7;
	
	/**
	 * The options menu has been brought
	 */
	public static final int GUISTATE_OPTIONS = 8;
	
	/**
	 * A connection error has occured
	 */
	public static final int GUISTATE_CONNECTION_ERROR = 9;
	
	/** Non-functional BT connector -> display fatal error */
	private Alert btConnectorAlert = null;
	
	/** The options dialog */
	private Form options = null;
	

	/**
	 * Builds the fatal-error alert for a non-functional Bluetooth connector; runs again on every
	 * property change so the text follows the current language.
	 */
	private void initAlerts() {
		GuiPanelTheme theme = DefaultGuiPanelTheme.getInstance();
		// Alert dialogs:
		btConnectorAlert = new Alert(Properties.getProperty(Language.CONNECTION_ERROR_TITLE));
		btConnectorAlert.setType(AlertType.ERROR);
		// The alert image is the first background image at the alert's size, with the error text
		// drawn over its centre; this assumes the theme returns a non-empty array here.
		Image btConnectorAlertImage = theme.getBackgroundImages(btConnectorAlert.getWidth(), btConnectorAlert.getHeight())[0];
		Graphics g = btConnectorAlertImage.getGraphics();
		g.setFont(theme.getFont());
		g.drawString(
			Properties.getProperty(Language.CONNECTION_ERROR_TITLE),
			btConnectorAlertImage.getWidth() / 2,
			btConnectorAlertImage.getHeight() / 2,
			Graphics.HCENTER | Graphics.BASELINE
		);
		// Alert.FOREVER keeps the alert up until the user dismisses it, instead of it timing out.
		btConnectorAlert.setTimeout(Alert.FOREVER);
		btConnectorAlert.setImage(btConnectorAlertImage);
	}

	/**
	 * Force the GUI to enter another state.
	 * Note that this is the only method which should ever cause changes
	 * to the Display, with exception of methods which might raise alerts
	 * at odd times (eg. BT connection lost).
	 *
	 * @param guistate The state to enter (may be one of the GUISTATE_ values).
	 */
	public synchronized void requestStateChange(int guistate) {
		// The state is recorded before the switch, so an invalid value is kept even though an
		// IllegalArgumentException follows.
		currentGuiState = guistate;
		Displayable displayable;
		switch (guistate) {
		case GUISTATE_DISCONNECTED:
			displayable = disconnectedGuiState.getDisplayable();
			break;
		case GUISTATE_CONNECTING:
			displayable = connectingGuiState.getDisplayable();
			break;
		case GUISTATE_ACTIVE:
			displayable = activeGuiState.getDisplayable();
			break;
		case GUISTATE_DISCOVERY:
			displayable = discoveryGuiState.getDisplayable();
			break;
		// Terminating hands control to the MIDlet and changes no Display.
		case GUISTATE_USER_TERMINATE:
			midlet.userTerminate();
			return;
		case GUISTATE_AWAITING_CONNECTION:
			displayable = awaitingConnectionGuiState.getDisplayable();
			break;
		case GUISTATE_CONNECTION_ERROR:
			displayable = connectionErrorGuiState.getDisplayable();
			break;
		// GUISTATE_LOGLIST, GUISTATE_LOGITEM and GUISTATE_OPTIONS have no case, so requesting them
		// throws.
		default:
			throw new IllegalArgumentException("Invalid GUI state requested");
		}
		synchronized(display) {
			// When the connector is not functional, the alert is shown until the user dismisses
			// it, and the requested screen follows it.
			if (getConnector().isFunctional())
				display.setCurrent(displayable);
			else
				display.setCurrent(btConnectorAlert, displayable);
		}
	}
	
	/**
	 * Get a reference to the used Display instance.
	 * That can be used to decide about the system capabilities.
	 */
	public synchronized Display getDisplay() {
		return display;
	}
	
	public Gui(BTClientMIDlet midlet) {
		// initAlerts does not depend on the fields below, so it can run before they are set.
		initAlerts();
		deviceTable = new Hashtable();
		this.midlet = midlet;
		display = Display.getDisplay(this.midlet);
		disconnectedGuiState = new DisconnectedGuiState(this);
		connectingGuiState = new ConnectingGuiState(this);
		discoveryGuiState = new DiscoveryGuiState(this);
		activeGuiState = new ActiveGuiState(this);
		awaitingConnectionGuiState = new AwaitingConnectionGuiState(this);
		connectionErrorGuiState = new ConnectionErrorGuiState(this);
		// Registering last means propertiesChanged cannot reach a half-built Gui.
		Properties.addPropertiesChangedListener(this);
	}
	
	public BTConnector getConnector() {
		return midlet.getConnector();
	}
	
	public synchronized void setNull() {
		display.setCurrent(null);
	}
		
	/**
	 * The table is cleared before the search starts, so names from an earlier search cannot be
	 * connected to.
	 */
	public void startDeviceDiscovery() {
		deviceTable.clear();
		connectingGuiState.discoveryStarted();
		discoveryGuiState.discoveryStarted();
		getConnector().searchDevices(this);
	}
	
	public void cancelDeviceDiscovery() {
		getConnector().cancelSearch();
	}
	
	public void repaint() {
		switch (currentGuiState) {
		case GUISTATE_DISCONNECTED:
			disconnectedGuiState.repaint();
			break;
		case GUISTATE_CONNECTING:
			connectingGuiState.repaint();
			break;
		case GUISTATE_ACTIVE:
			activeGuiState.repaint();
			break;
		case GUISTATE_DISCOVERY:
			discoveryGuiState.repaint();
			break;
		case GUISTATE_AWAITING_CONNECTION:
			awaitingConnectionGuiState.repaint();
			break;
		case GUISTATE_CONNECTION_ERROR:
			connectionErrorGuiState.repaint();
			break;
		}
	}
	
	public Enumeration getCachedDevices() {
		return getDevices(getConnector().getCachedDevices());
	}
	
	public Enumeration getPreknownDevices() {
		return getDevices(getConnector().getPreknownDevices());
	}
	
	/**
	 * Returns friendly names in array order and records each name with its address in deviceTable;
	 * a null array gives an empty enumeration.
	 */
	public Enumeration getDevices(RemoteDevice[] devices) {
		if (devices == null)
			return (new Vector()).elements();
		
		Vector result = new Vector();
		//null terminated string
		for (int i = 0; i < devices.length; i++)
			try {
				String name = devices[i].getFriendlyName(false);
				// A device whose name is not known is listed under its address, as in deviceDiscovered.
				if (name == null)
					name = devices[i].getBluetoothAddress();
				StringBuffer nameBuf = new StringBuffer(name);
				
				// The name is cut at the first NUL character, e.g. "Phone\0xyz" becomes "Phone".
				if (name.indexOf(0) != -1)
					nameBuf.delete(name.indexOf(0),nameBuf.length());
						
				String btAddr = devices[i].getBluetoothAddress();
				
				// Hashtable.contains checks values, which are addresses here, so a device already
				// in the table is skipped.
				if (!deviceTable.contains(btAddr)) {
					result.addElement(nameBuf.toString());
					// When two devices share a name, the later address replaces the earlier one.
					deviceTable.put(nameBuf.toString(), btAddr);
				}
			} catch (IOException e) {
				//Simply skip the device
			}
		return result.elements();
	}

	/************* BEGIN DiscoveryListener member functions ******************/
		
	public void deviceDiscovered(RemoteDevice btDevice,DeviceClass cod) {
		// The address is checked against the table values, so a device reported twice in one
		// search is listed once.
		if (!deviceTable.contains(btDevice.getBluetoothAddress())) {
			try {
			String name = btDevice.getFriendlyName(false);
			String addr = btDevice.getBluetoothAddress();

			// A device with no name is listed and stored under its address.
			if (name == null || name.equals("")) {
				name = addr;
			}			
			
			deviceTable.put(name, addr);
			connectingGuiState.deviceDiscovered(name);
			discoveryGuiState.deviceDiscovered(name);			
			} catch (IOException e) {
			}
		}
	}

	public void connect(String friendlyName) {
		// Throws NoSuchElementException for a name not found by discovery or getDevices since the
		// last clear.
		if (deviceTable.get(friendlyName) == null)
			throw new NoSuchElementException();
		// The connecting screen comes first, so a setup result cannot be covered by it.
		requestStateChange(GUISTATE_AWAITING_CONNECTION);
		getConnector().connect((String)deviceTable.get(friendlyName));
	}

	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
	}
	
	public void serviceSearchCompleted(int transID, int respCode) {
	}
	
	/**
	 * Both screens are told the search has ended before the UI switches to the connecting screen.
	 */
	public void inquiryCompleted(int discType) {
		connectingGuiState.discoveryFinished();
		discoveryGuiState.discoveryFinished();
		requestStateChange(GUISTATE_CONNECTING);
	}
	
	/************* END DiscoveryListener member functions ********************/
	
	/************* BEGIN ConnectionErrorListener member functions ************/

	public void connectionSetupError() {
		// Setup failure and loss of the link both lead to the same error screen.
		requestStateChange(GUISTATE_CONNECTION_ERROR);
	}
	
	public void connectionLost() {
		activeGuiState.notifyConnectionLost();
		requestStateChange(GUISTATE_CONNECTION_ERROR);
	}
	
	public void connectionSetupSuccess() {
		requestStateChange(GUISTATE_ACTIVE);
	}

	/************* END ConnectionErrorListener member functions **************/

	/**
	 * If the connection is being set up, it might want to abort it.
	 */
	public void cancelConnect() {
		midlet.getConnector().cancelConnect();		
	}


	/************* BEGIN PropertiesChangedListener implementation ******************/
	
	/**
	 * Process changed properties.
	 * Recreates all the alerts according to new properties.
	 */	
	public void propertiesChanged() {
		initAlerts();
	}

	/************* END PropertiesChangedListener implementation *********************/
	 
	/** Displayable holding the disconnected state */
	private final DisconnectedGuiState disconnectedGuiState;
	
	/** This displayable appears when the system tries to make a link*/
	private final ConnectingGuiState connectingGuiState;

	/** The displayable used during the device discovery process. */
	private final DiscoveryGuiState discoveryGuiState;
	
	/** The displayable shown while connected. */
	private final ActiveGuiState activeGuiState;
	
	/** This displayable appears when the system is waiting for the other end to initiate the connection
	 */

	private final AwaitingConnectionGuiState awaitingConnectionGuiState;
	
	/** This displayable appears when the a connection error occurs */
	private final ConnectionErrorGuiState connectionErrorGuiState;
	
	/** The display used by the MIDlet */
	private Display display;
	private BTClientMIDlet midlet;

	/** Stored device hashtable: friendly name to Bluetooth address */
	private Hashtable deviceTable;

	/** Current GUI state - display dependent */
	private int currentGuiState;
}
