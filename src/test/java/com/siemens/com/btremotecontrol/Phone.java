package com.siemens.com.btremotecontrol;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import hidhost.EmulatedAir;

/** The emulated phone: runs the MIDlet in MicroEmulator in this JVM and presses its keys. */
final class Phone {
    /**
     * Soft and arrow keys have negative codes. Digit keys are pressed as their characters, e.g.
     * '7'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** The screens, as describe names them. */
    static final String START = "BT MS Control/Exit", DEVICE_LIST = "BT MS Control/Cancel",
            DISCOVERY = "Searching/Stop", CONNECTION_ERROR = "Connection error/null", REMOTE_CONTROL = "remote control";

    static BTClientMIDlet midlet;

    /** Starts the emulated air with the phone's own stack, before any other device. */
    static void startAir() throws Exception {
        System.setProperty("bluecove.stack", "emulator");
        // Lets the HID ports 0x11 and 0x13 be used, which lie below the PSMs JSR-82 allows.
        System.setProperty("bluecove.jsr82.psm_minimum_off", "true");
        EmulatedAir.startInProcess();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Threads without a stack of their own, the MIDlet's among them, use this first stack. So
        // it must be the phone's, created before any other device.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    /** Starts the MIDlet as the emulator does. */
    static void launch() {
        // The screen names above are the English labels.
        System.setProperty("microedition.locale", "en");
        new Thread() {
            public void run() {
                // Headless.main does not return while the emulator runs, hence its own thread. The
                // system class loader lets the test cast the MIDlet's own classes.
                Headless.main(new String[] {"--usesystemclassloader", BTClientMIDlet.class.getName()});
            }
        }.start();
    }

    /** Starts the MIDlet and waits until it shows the device list. */
    static void start() throws Exception {
        launch();
        await(DEVICE_LIST);
        // Kept so awaitEnd can tell when another MIDlet has taken over.
        midlet = (BTClientMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static String describe(Displayable screen) {
        if (screen instanceof GuiPanel) {
            // A panel without a back command reads as title/null, as in CONNECTION_ERROR.
            return ((GuiPanel) screen).title + "/" + ((GuiPanel) screen).backCommand;
        }
        if (screen instanceof Alert) {
            return "alert " + ((Alert) screen).getTitle();
        }
        return screen instanceof ActiveGuiState ? REMOTE_CONTROL : String.valueOf(screen);
    }

    /** Waits until the phone shows the named screen. */
    static Displayable await(String name) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Until a MIDlet is current there is no display to ask.
            if (MIDletBridge.getCurrentMIDlet() != null && name.equals(describe(screen()))) {
                return screen();
            }
        }
        throw new AssertionError("the phone never showed " + name + " but "
                + (MIDletBridge.getCurrentMIDlet() == null ? "nothing" : describe(screen())));
    }

    static GuiPanel panel(String name) throws InterruptedException {
        return (GuiPanel) await(name);
    }

    /** Waits until the MIDlet has ended and the emulator shows its launcher again. */
    static void awaitEnd() throws InterruptedException {
        // At most 100 × 50 ms = 5 s. After that the assertion reports whatever MIDlet is current.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    static ListItemGuiComponent row(GuiPanel panel, int index) {
        return ((ListGuiComponent) panel.content).items.elementAt(index);
    }

    /** From the device list with its find row selected: runs an inquiry until the list is rebuilt. */
    static void discover() throws InterruptedException {
        press(LEFT_SOFT);
        await(DISCOVERY);
        await(DEVICE_LIST);
    }

    /** Selects the named device on the device list and connects to it. */
    static void connect(String device) throws InterruptedException {
        ListGuiComponent rows = (ListGuiComponent) panel(DEVICE_LIST).content;
        // At most one DOWN per row. The assertion fails if the device was never reached.
        for (int i = 0; i < rows.items.size() && !rows.getSelectedItem().getText().equals(device); i++) {
            press(DOWN);
        }
        assertEquals(device, rows.getSelectedItem().getText());
        press(LEFT_SOFT);
    }

    static void hold(int key) throws InterruptedException {
        keys().keyPressed(key);
        // Each key event gets 100 ms for the MIDlet to act on it, so a press takes 200 ms.
        Thread.sleep(100);
    }

    static void release(int key) throws InterruptedException {
        keys().keyReleased(key);
        Thread.sleep(100);
    }

    static void press(int key) throws InterruptedException {
        hold(key);
        release(key);
    }

    private static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private Phone() {
    }
}
