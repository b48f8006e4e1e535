/*
 * Runs the MIDlet alone on the emulated air, with no other device, and checks what it shows before
 * any link exists. The tests run in name order on the single MIDlet started once for the class.
 * The device list comes up with its find row selected, and its screens use the language file's
 * labels. Resuming the MIDlet repaints the current screen, and a device without a name is shown by
 * its address. The last test ends the MIDlet, so it must stay last.
 */
package com.siemens.com.btremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;

import javax.bluetooth.RemoteDevice;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The MIDlet on its own, with the emulated air and no computer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startAir();
        Phone.start();
    }

    @Test
    public void a_startEndsOnTheDeviceListWithTheFindRowFirst() throws Exception {
        GuiPanel list = Phone.panel(Phone.DEVICE_LIST);
        // The find row must be selected first, because Phone.discover presses the left soft key
        // straight away.
        assertEquals(0, ((ListGuiComponent) list.content).getSelectedIndex());
        assertEquals("Find devices", Phone.row(list, 0).getText());
    }

    @Test
    public void b_screensShowTheLabelsOfTheLanguageFile() throws Exception {
        GuiPanel list = Phone.panel(Phone.DEVICE_LIST);
        assertEquals("BT MS Control", list.title);
        assertEquals("[Search]", list.menuCommands.toString());
        assertEquals("Cancel", list.backCommand);

        // Cancel leads to the start screen, and Connect returns to the device list, so the next
        // test starts there again.
        Phone.press(Phone.RIGHT_SOFT);
        GuiPanel start = Phone.panel(Phone.START);
        assertEquals("Not connected", start.banner);
        assertEquals("[Connect]", start.menuCommands.toString());
        assertEquals("Exit", start.backCommand);

        Phone.press(Phone.LEFT_SOFT);
        Phone.await(Phone.DEVICE_LIST);
    }

    @Test
    public void c_resumedMidletRepaintsItsScreen() throws Exception {
        GuiPanel list = Phone.panel(Phone.DEVICE_LIST);
        ListItemGuiComponent find = Phone.row(list, 0);
        // Setting the text clears resizedText, so a non-null value later can only come from a
        // repaint.
        find.setText(find.getText()); // forgets the text that the last paint laid out

        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();

        // Polls for up to five seconds, in 50 ms steps, for the paint that follows startApp.
        for (int i = 0; i < 100 && find.resizedText == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("not repainted", find.resizedText);
        assertSame(list, Phone.screen());
    }

    @Test
    public void d_deviceWithNoKnownNameIsListedUnderItsAddress() throws Exception {
        // Because this device reports no friendly name, getDevices must fall back to its Bluetooth
        // address.
        RemoteDevice nameless = new RemoteDevice("0B1000000042") {
            public String getFriendlyName(boolean alwaysAsk) {
                return null;
            }
        };
        Enumeration names = Phone.midlet.getGui().getDevices(new RemoteDevice[] {nameless});
        assertEquals("0B1000000042", names.nextElement());
    }

    @Test
    public void e_exitOnTheStartScreenEndsTheMidlet() throws Exception {
        // Exit on the start screen ends the MIDlet, and awaitEnd then expects the emulator's
        // launcher.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(Phone.START);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitEnd();
    }
}
