package com.siemens.com.btremotecontrol;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;

/**
 * A class that manages the Bluetooth connection to a device.
 * 
 * It encapsulates a lot of the subtle Bluetooth api calls so the rest of the app
 * can focus on more important things.
 */
public class BTConnector {
	
	/**
	 * Logger
	 */
	private Log logger;
	
	/**
	 * Thread that sets up new connections
	 */
	private Thread connectThread = null;

	/**
	 * L2CAP connection objects
	 */
	L2CAPConnection control = null;
	L2CAPConnection interrupt = null;
	
	/**
	 * A listener to tell which devices we discover
	 */
	private DiscoveryListener listener = null;
	
	/**
	 * If this is a non-bluetooth phone or something we can't do much!
	 */
	private boolean functional = true;
	
	private byte[] reportBuf;
	private byte[] bootBuf;
	
	/**
	 * Listener told about connection setup and loss; does nothing until one is set
	 */
	ConnectionErrorListener connectionListener = new ConnectionErrorListener() {
        public void connectionLost() {
        }
		public void connectionSetupError() {
		}
		public void connectionSetupSuccess() {
		}
	};
	
	/**
	 * The current mode the remote device works into (boot protocol or report protocol)
	 */
	boolean bootMode = false;
	
	private DiscoveryAgent discoveryAgent = null;
	
	/**
	 * State of the connection
	 * 0=no conn
	 * 1=conn
	 */
	int state;
	private static final int BTCONNECTOR_STATE_NO_CONNECTION = 0;
	private static final int BTCONNECTOR_STATE_CONNECTION = 1;
	
	/**
	 * Create a BTConnection (this is only possible if there is a useable bluetooth stack)
	 */
	public BTConnector(Log log) {
		state = BTCONNECTOR_STATE_NO_CONNECTION;
		logger = log;
		// Report-protocol frame: a header byte followed by buttons, x and y; sendMessage
		// overwrites bytes 1 to 3.
		reportBuf = new byte[] {(byte)0xA1, (byte)0x00, (byte)0x00, (byte)0x00};
		// Boot-protocol frame: two leading bytes followed by buttons, x and y in bytes 2 to 4.
		bootBuf = new byte[] {(byte)0xA1, (byte)0x02, (byte)0x00, (byte)0x00, (byte)0x00};
		try {
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			discoveryAgent = localDevice.getDiscoveryAgent();
		} catch(Exception exc) {
			// Any failure to reach the local Bluetooth device leaves discoveryAgent null, and the
			// search and device-list methods then do nothing or return empty arrays.
			functional = false;
		}
	}

	/*
	 * Returns true if Bluetooth is useable
	 */
	public boolean isFunctional() {
		return functional;
	}

	/**
	 * Set the listener for the progress of connection setup
	 */
	public void setConnectionListener(ConnectionErrorListener l) {
		connectionListener = l;
	}
	
	/**
	 * Connects to the device with the given address in a background thread
	 */
	public void connect(final String addr) {
		connectThread = new Thread() { public void run() {
				// Any earlier link is closed before dialling again, so a new connect replaces the
				// old one.
				disconnect();
				// PSMs 0x11 and 0x13 are the standard HID control and interrupt channels; both are
				// opened with a 48-byte MTU, which matches the size of the receive buffer.
				String controlUrl = Constants.CONN_PROTOCOL + addr + ":" + Constants.CONN_CONTROL_PSM;
				String interruptUrl = Constants.CONN_PROTOCOL + addr + ":" + Constants.CONN_INTERRUPT_PSM;
				try {
					control = (L2CAPConnection)Connector.open(controlUrl);
					interrupt = (L2CAPConnection)Connector.open(interruptUrl);
				} catch (IllegalArgumentException e) {
					closeControl();
					connectionListener.connectionSetupError();
					return;
				} catch (SecurityException e) {
					closeControl();
					connectionListener.connectionSetupError();
					return;
				} catch (IOException e) {
					closeControl();
					connectionListener.connectionSetupError();
					return;
				}
				state = BTCONNECTOR_STATE_CONNECTION;
				connectionListener.connectionSetupSuccess();
				
				// Buffers for sending and receiving data
				byte[] in = new byte[48];
				byte[] out1 = new byte[1];
				byte[] out2 = new byte[2];
	
				// true while the reply to our last control message is still expected
				boolean awaitingReply = false;
	
				while(true) {
					try {
						if(control != null) {
							control.receive(in);
							// The message after one we sent is treated as the host's reply and is
							// skipped without being read.
							if(awaitingReply) {
								awaitingReply = false;
								continue;
							}
							
							// The high nibble carries the message type; for 0x70 the low nibble
							// selects the protocol, 0 meaning boot mode.
							switch(in[0] & 0xF0) {
								case 0x10:
									break;
									
								// The host may switch between the boot and the report protocol
								// or ask which one is in use; we respond with the appropriate reply.
								case 0x70:
									bootMode = (in[0] & 0xF) == 0;
									// A pending acknowledgement is read straight away so it is not
									// taken for a new request.
									if(control.ready()) {
										control.receive(in); // it should be an ACK response
									}
									break;
									
								case 0x60:
									// reply with the protocol we are using
									out2[0] = (byte)0xA0;
									out2[1] = (byte)(bootMode ? 0 : 1);
									control.send(out2);
									awaitingReply = true;
									break;
									
								default:
									// unsupported message
									out1[0] = (byte)0x03;
									control.send(out1);
									awaitingReply = true;
									break;
							}
						} else {
							// the link was closed between two reads
							return;
						}
					} catch (IOException exc) {
						try {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ex) {
							}
							// probe the interrupt pipe; an error there means the connection is gone
							if(interrupt != null) {
								interrupt.ready();
							}
						} catch (IOException interruptExc) {
							// The state check keeps connectionLost from being reported twice if
							// sendMessage already noticed the loss.
							if(state == BTCONNECTOR_STATE_CONNECTION) {
								state = BTCONNECTOR_STATE_NO_CONNECTION;
								connectionListener.connectionLost();
							}
						}
						return;
					}
					
					try {
						// A short pause between reads keeps this loop from spinning.
						Thread.sleep(Constants.BTCONNECTOR_READ_DELAY);
					} catch (InterruptedException ex) {
					}
				}
			}
		};
		connectThread.start();
	}
	
	public void cancelConnect() {
		if(connectThread != null) {
			connectThread.interrupt();
		}
		disconnect();
	}
	
	/**
	 * Close the control pipe
	 */
	protected void closeControl() {
		try {
			if(control != null) {
				control.close();
			}
			control = null;
		} catch (IOException exc) {
			// ignored
		}
	}
	
	/**
	 * Close the interrupt pipe
	 */
	protected void closeInterrupt() {
		try {
			if(interrupt != null) {
				interrupt.close();
			}
			interrupt = null;
		} catch (IOException exc) {
			// ignored
		}
	}

	/**
	 * Closes both pipes and resets the connection state.
	 */
	public void disconnect() {
		// The state is reset before the pipes are closed, so the failure paths in sendMessage and
		// the connect thread see no connection and do not report connectionLost for a deliberate
		// disconnect.
		state = BTCONNECTOR_STATE_NO_CONNECTION;
		closeControl();
		closeInterrupt();
	}

	/**
	 * Send a message!
	 */
	public final void sendMessage(byte diffx, byte diffy, byte buttons) {
		byte[] b = null;
		// The shared buffers are reused for every call, so concurrent callers would overwrite each
		// other's bytes.
		if (bootMode) {
			b = bootBuf;
			b[2] = buttons;
			b[3] = diffx;
			b[4] = diffy;
		} else {
			b = reportBuf;
			b[1] = buttons;
			b[2] = diffx;
			b[3] = diffy;
		}
		
		try {
			// With no interrupt pipe open, the message is dropped without error.
			if(interrupt != null) {
				interrupt.send(b);
			}
		} catch (IOException exc) {
			if(state == BTCONNECTOR_STATE_CONNECTION) {
				state = BTCONNECTOR_STATE_NO_CONNECTION;
				connectionListener.connectionLost();
			}
			disconnect();
		}
	}
	
	/**
	 * Start searching BT devices, call listener whenever something new is found
	 */
	public void searchDevices(DiscoveryListener listener) {
		if(discoveryAgent == null) {
			// Bluetooth is not available
			return;
		}
		
		this.listener = listener;
		try {
			// A BluetoothStateException here is swallowed, so no discovery runs and the listener
			// is never called.
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this.listener);
		} catch (BluetoothStateException exc) {
		}
	}
	
	/**
	 * Return a list of devices found in the device cache
	 */
	public RemoteDevice[] getCachedDevices() {
		RemoteDevice[] cachedDevices;

		if(discoveryAgent == null) {
			// Bluetooth is not available
			return new RemoteDevice[0];
		}
		cachedDevices = discoveryAgent.retrieveDevices(
			DiscoveryAgent.CACHED
		);
		
		// retrieveDevices returns null when there are no devices, so it is replaced with an empty
		// array for the caller.
		if(cachedDevices == null) {
			cachedDevices = new RemoteDevice[0];
		}
		
		return cachedDevices;
	}

	/**
	 * Return a list of devices that are preknown to the BT stack
	 */
	public RemoteDevice[] getPreknownDevices(){
		RemoteDevice[] preknownDevices;

		if(discoveryAgent == null) {
			// Bluetooth is not available
			return new RemoteDevice[0];
		}
		preknownDevices = discoveryAgent.retrieveDevices(
			DiscoveryAgent.PREKNOWN
		);
		
		if(preknownDevices == null) {
			preknownDevices = new RemoteDevice[0];
		}
		
		return preknownDevices;
	}
	
	/**
	 * Cancel discovery, if any
	 */
	public void cancelSearch() {
		if(discoveryAgent == null) {
			// Bluetooth is not available
			return;
		}
		
		discoveryAgent.cancelInquiry(listener);
	}
}
