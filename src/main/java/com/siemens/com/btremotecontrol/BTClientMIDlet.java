/*
 * The application entry point. It creates the connector, Gui and service advertiser on the first
 * start and closes them on destroy or user terminate.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet
 */
public class BTClientMIDlet extends MIDlet {

	/**
	 * BTConnection manager
	 */
	BTConnector connector;
	
	/**
	 * GUI
	 */
	Gui gui;
	
	/**
	 * Service advertiser
	 */
	ServiceAdvertiser advertiser;
	
	/**
	 * Logger
	 */
	Log logger;
	
	public BTClientMIDlet() {
		logger = new Log(this);
	}
	
	/**
	 * Was the app paused?
	 */
	boolean paused = false;
	
	public void startApp() {
		
		// On resume after a pause, only a repaint is done, because the objects already exist.
		if(paused) {
			paused = false;
			gui.repaint();
		} else {
			SplashScreen sps = new SplashScreen();
			sps.show(Display.getDisplay(this));
			connector = new BTConnector(logger);
			gui = new Gui(this);
			// The Gui receives connection setup and loss events from the connector.
			connector.setConnectionListener(gui);
			advertiser = new ServiceAdvertiser(logger);
			Thread advertiserThread = new Thread(advertiser);
			advertiserThread.start();
			// The splash screen finishes before the connecting state is requested, while the
			// advertiser keeps running on its own thread.
			sps.waitForSplashScreen();
			gui.requestStateChange(Gui.GUISTATE_CONNECTING);
		}
	}

	protected void pauseApp() {
		paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		gui.setNull();
		connector.disconnect();
		advertiser.closeConnections();
	}
	
	/**
	 * User hit terminate, we are terminating for good!
	 */
	public void userTerminate() {
		gui.setNull();
		connector.disconnect();
		advertiser.closeConnections();
		// notifyDestroyed is needed here because the application itself is ending, whereas
		// destroyApp is called by the platform.
		notifyDestroyed();
	}
	
	/**
	 * @return logger
	 */
	public Log getLogger() {
		return logger;
	}
	
	/**
	 * @return connector
	 */
	public BTConnector getConnector() {
		return connector;
	}
	
	/**
	 * @return Gui
	 */
	public Gui getGui() {
		return gui;
	}
}
