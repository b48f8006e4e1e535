/*
 * Launches the MIDlet without first starting the emulated air, so its Bluetooth stack cannot be
 * reached. The test expects a connection-error alert that stays until dismissed, then the device
 * list behind it.
 */
package com.siemens.com.btremotecontrol;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MIDlet on a phone whose Bluetooth stack cannot be reached. */
public class BluetoothUnavailableTest {

    @Test
    public void fatalErrorAlertComesFirstAndTheDeviceListFollowsIt() throws Exception {
        Phone.launch();
        Alert alert = (Alert) Phone.await("alert Connection error");
        // Alert.FOREVER keeps the alert up until it is dismissed, so the test must send the
        // dismiss command itself.
        assertEquals(Alert.FOREVER, alert.getTimeout());

        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.await(Phone.DEVICE_LIST);
    }
}
