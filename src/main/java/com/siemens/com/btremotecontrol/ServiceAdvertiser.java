/*
 * Publishes a Bluetooth L2CAP service and waits for one client. advertise() opens a server
 * notifier for Constants.ServiceClassUUID and fills the notifier's SDP record with the service
 * name and HID attributes. It then blocks in acceptAndOpen() and returns the connection, or null
 * if opening or accepting fails. run() lets this happen on a separate thread. closeConnections()
 * closes the notifier from another thread, and the notifier is assigned and closed under the same
 * lock.
 */
package com.siemens.com.btremotecontrol;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

public class ServiceAdvertiser implements Runnable {
    private Log logger;

    private L2CAPConnectionNotifier notifier;
    private L2CAPConnection conn;

    private ServiceRecord sr;

    public ServiceAdvertiser(Log logger) {
        this.logger = logger;
    }

    public void run() {
        advertise();
    }

    public synchronized void closeConnections() {
        try {
            if (notifier != null)
                notifier.close();
        } catch (IOException e) {}
    }

    public  L2CAPConnection advertise() {
        String temp = "";

        try {
            synchronized (this) {
                // A "localhost:" URL with a UUID opens a server-side notifier in JSR-82. The
                // constant supplies the protocol prefix.
                notifier = (L2CAPConnectionNotifier)Connector.open(Constants.CONN_PROTOCOL + "localhost:" + Constants.ServiceClassUUID);
            }
        } catch (IOException ioe) {
            return null;
        }


        // retrieve the ServiceRecord for this connection

        try {
            // The local device creates this record for the notifier. Attribute changes made on it
            // before acceptAndOpen() are what get published to clients.
            sr = LocalDevice.getLocalDevice().getRecord(notifier);
        } catch (BluetoothStateException bse) {
        }

        StringBuffer logMsg = new StringBuffer();

        // set the service name (attribute 0x100)
        DataElement sdpAttrServiceName = new DataElement(DataElement.STRING,
                                                         Constants.SERVICE_NAME);
        logMsg.append(sr.setAttributeValue(Constants.SDP_ATTR_SERVICE_NAME,
                sdpAttrServiceName)).append(" ");

        // set HID parser version (attribute 0x201)
        DataElement sdpAttrHIDParserVer = new DataElement(DataElement.U_INT_2,
                0x111L);
        logMsg.append(sr.setAttributeValue(
                Constants.SDP_ATTR_HID_PARSER_VERSION, sdpAttrHIDParserVer)).append(" ");

        // set HID device subclass (attribute 0x202)
        DataElement sdpAttrHIDDevSubClass = new DataElement(DataElement.U_INT_1,
                0x80L);
        logMsg.append(sr.setAttributeValue(Constants.SDP_ATTR_HID_DEVICE_SUBCLASS,
                sdpAttrHIDDevSubClass)).append(" ");

        // set HID descriptor list (attribute 0x206)
        temp = "";
        // The descriptor list is a sequence holding one inner sequence: a one-byte type value
        // followed by a string element.
        DataElement sdpAttrHIDDescList = new DataElement(
                DataElement.DATSEQ);
        DataElement hidClassDesc = new DataElement(DataElement.DATSEQ);
        DataElement typeDesc = new DataElement(DataElement.U_INT_1, 0x22L);
        hidClassDesc.addElement(typeDesc);

        temp = new String(new char[] {});
        DataElement txtDesc = new DataElement(DataElement.STRING,
                                              temp);
        hidClassDesc.addElement(txtDesc);

        sdpAttrHIDDescList.addElement(hidClassDesc);
        logMsg.append(sr.setAttributeValue(Constants.SDP_ATTR_HID_DESCRIPTOR_LIST,
                sdpAttrHIDDescList)).append(" ");

        try {
            // Blocks until a client connects. Closing the notifier through closeConnections()
            // makes the call fail, which ends the wait with null.
            conn = notifier.acceptAndOpen();
        } catch (Exception ioe) {
            return null;
        }
        return conn;
    }

    public static void dumpServiceRecord(ServiceRecord sr) {
    }

}
