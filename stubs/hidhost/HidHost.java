/*
 * Stand-in for the computer's HID host, which is a host program and a device and is not rebuilt
 * here. A plain program on BlueCove's emulated air: it accepts the phone's HID control (PSM 0x11)
 * and interrupt (PSM 0x13) links, looks up the phone's HID service, asks for the protocol and
 * prints every mouse report it gets.
 */
package hidhost;

import java.io.IOException;
import java.io.PrintStream;

import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

public class HidHost implements Runnable, DiscoveryListener {

    private static final String SERVER_URL = "btl2cap://localhost:0100;ReceiveMTU=48;TransmitMTU=48;bluecovepsm=";
    private static final UUID HID_SERVICE = new UUID(0x1124);
    private static final int SERVICE_NAME = 0x0100;

    private final PrintStream out;
    private final boolean boot;
    private L2CAPConnection control;
    private L2CAPConnection interrupt;

    /** Started with the argument boot, the host asks the phone for the boot protocol first. */
    public static void main(String[] args) {
        new HidHost(System.out, args.length > 0 && args[0].equals("boot")).run();
    }

    public HidHost(PrintStream out, boolean boot) {
        this.out = out;
        this.boot = boot;
    }

    public void run() {
        try {
            LocalDevice local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            L2CAPConnectionNotifier controlServer = (L2CAPConnectionNotifier) Connector.open(SERVER_URL + "0011");
            L2CAPConnectionNotifier interruptServer = (L2CAPConnectionNotifier) Connector.open(SERVER_URL + "0013");
            out.println("listening as " + local.getFriendlyName());
            while (true) {
                control = controlServer.acceptAndOpen();
                interrupt = interruptServer.acceptAndOpen();
                serve(RemoteDevice.getRemoteDevice(control));
            }
        } catch (Exception e) {
            out.println("host stopped: " + e);
        }
    }

    private void serve(RemoteDevice phone) throws Exception {
        out.println("phone connected: " + phone.getBluetoothAddress());
        Thread reports = new Thread() {
            public void run() {
                printReports();
            }
        };
        reports.start();
        try {
            synchronized (this) {
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(
                        new int[] {SERVICE_NAME}, new UUID[] {HID_SERVICE}, phone, this);
                wait();
            }
            if (boot) {
                send(new byte[] {0x70});
                out.println("SET_PROTOCOL boot sent");
                // the phone takes a control message that follows SET_PROTOCOL at once for an acknowledgement
                Thread.sleep(500);
            }
            out.println("GET_PROTOCOL answer: " + hex(request(new byte[] {0x60})));
        } catch (IOException e) {
            out.println("control channel: " + e.getMessage());
        }
        reports.join();
        out.println("phone gone");
        control.close();
        interrupt.close();
    }

    /** Sends a message on the control channel. */
    public void send(byte[] message) throws IOException {
        control.send(message);
    }

    /** Sends a message on the control channel and returns the phone's answer. */
    public byte[] request(byte[] message) throws IOException {
        send(message);
        byte[] answer = new byte[control.getReceiveMTU()];
        int length = control.receive(answer);
        byte[] result = new byte[length];
        System.arraycopy(answer, 0, result, 0, length);
        return result;
    }

    private void printReports() {
        try {
            byte[] frame = new byte[interrupt.getReceiveMTU()];
            while (true) {
                int length = interrupt.receive(frame);
                // report frame A1 b x y, boot frame A1 02 b x y
                int at = length == 5 ? 2 : 1;
                out.println((length == 5 ? "boot report" : "report") + " buttons=" + frame[at]
                        + " dx=" + frame[at + 1] + " dy=" + frame[at + 2]);
            }
        } catch (IOException e) {
            // the phone closed the link
        }
    }

    private static String hex(byte[] bytes) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            text.append(i == 0 ? "" : " ").append(Integer.toHexString(0x100 | bytes[i] & 0xFF).substring(1).toUpperCase());
        }
        return text.toString();
    }

    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            DataElement name = records[i].getAttributeValue(SERVICE_NAME);
            out.println("HID service: " + (name == null ? null : name.getValue()));
        }
    }

    public synchronized void serviceSearchCompleted(int transID, int respCode) {
        notifyAll();
    }

    public void deviceDiscovered(RemoteDevice device, javax.bluetooth.DeviceClass cod) {
    }

    public void inquiryCompleted(int discType) {
    }
}
