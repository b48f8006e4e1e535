/*
 * Starts BlueCove's emulated Bluetooth air (bluecove-emu 2.1.0), with a workaround for a bug in it:
 * Device.getConnectionBuffer(long, String), called when a device opens a connection, clears that
 * device's whole connection table when it is not yet connected to that port, so the phone's HID
 * control channel is forgotten the moment its interrupt channel opens. Every Device that the
 * emulator's device table takes gets a connection table whose clear() keeps its entries.
 */
package hidhost;

import java.lang.reflect.Field;
import java.util.Hashtable;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.emu.DeviceManagerServiceImpl;
import com.intel.bluetooth.emu.EmuServer;

public class EmulatedAir {

    /** Serves the air to other JVMs; the arguments are EmuServer's, e.g. --port 8090. */
    public static void main(String[] args) throws Exception {
        keepConnections();
        EmuServer.main(args);
    }

    /** Starts the air inside this JVM. */
    public static void startInProcess() throws Exception {
        keepConnections();
        EmulatorTestsHelper.startInProcessServer();
    }

    private static void keepConnections() throws Exception {
        Field devices = DeviceManagerServiceImpl.class.getDeclaredField("devices");
        devices.setAccessible(true);
        final Field connections = Class.forName("com.intel.bluetooth.emu.Device").getDeclaredField("connections");
        connections.setAccessible(true);
        devices.set(null, new Hashtable<Object, Object>() {
            public synchronized Object put(Object address, Object device) {
                try {
                    connections.set(device, new Hashtable<Object, Object>() {
                        public synchronized void clear() {
                        }
                    });
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return super.put(address, device);
            }
        });
    }
}
