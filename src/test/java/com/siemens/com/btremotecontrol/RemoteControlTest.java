package com.siemens.com.btremotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.EmulatorTestsHelper;

/** The MIDlet with the stand-in computer, and a device that takes no links, on the emulated air. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteControlTest {
    /**
     * The computer is shared by every test, and its printed lines are consumed in order. Tests
     * call skip first so that next sees only their own output.
     */
    static Computer computer;
    /**
     * This is the friendly name of a third device on the air. It is discoverable but opens no
     * L2CAP servers, so connecting to it fails.
     */
    static String silentDevice;

    @BeforeClass
    public static void startPhoneAndComputer() throws Exception {
        // startAir must run before any other stack is created, so that the phone's stack becomes
        // the default one the MIDlet uses.
        Phone.startAir();
        computer = new Computer();
        // The runnable gets a new emulated stack, making the silent device a device of its own on
        // the air.
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                    silentDevice = LocalDevice.getLocalDevice().getFriendlyName();
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so setup failures are rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        Phone.start();
    }

    /**
     * Starts a search and stops it with the right soft key while the list is still empty. It
     * checks that the arrow keys on an empty list do no harm.
     */
    @Test
    public void a_stopCancelsTheInquiryAfterArrowsOnTheEmptyList() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        GuiPanel discovery = Phone.panel(Phone.DISCOVERY);
        assertEquals(0, ((ListGuiComponent) discovery.content).items.size());
        Phone.press(Phone.UP);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(Phone.DEVICE_LIST);
        // This listener ignores every event; it exists only so the test can start an inquiry of
        // its own.
        DiscoveryListener none = new DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
            }
            public void inquiryCompleted(int discType) {
            }
            public void servicesDiscovered(int transID, ServiceRecord[] records) {
            }
            public void serviceSearchCompleted(int transID, int respCode) {
            }
        };
        DiscoveryAgent phoneAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        // The phone's stack can start this inquiry only if Stop really ended the MIDlet's inquiry.
        assertTrue("the phone's inquiry still runs", phoneAgent.startInquiry(DiscoveryAgent.GIAC, none));
        // Cancelling here leaves the stack free for the next test's search.
        phoneAgent.cancelInquiry(none);
    }

    @Test
    public void b_inquiryListsDevicesAsFoundAndThenOnTheDeviceList() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        GuiPanel discovery = Phone.panel(Phone.DISCOVERY);
        // Polls until the search panel lists its first device or the screen changes, whichever
        // comes first.
        while (((ListGuiComponent) discovery.content).items.size() == 0 && Phone.screen() == discovery) {
            Thread.sleep(20);
        }
        // If the device list had already replaced the search panel, devices would be shown only
        // after the search, not as they are found.
        assertSame("nothing listed while searching", discovery, Phone.screen());
        GuiPanel list = Phone.panel(Phone.DEVICE_LIST);
        Vector<String> rows = new Vector<String>();
        for (int i = 0; i < ((ListGuiComponent) list.content).items.size(); i++) {
            rows.addElement(Phone.row(list, i).getText());
        }
        // Row 0 is the find row, and the found devices follow it.
        assertEquals("Find devices", rows.elementAt(0));
        assertTrue(rows.toString(), rows.contains(computer.name) && rows.contains(silentDevice));
    }

    @Test
    public void c_deviceThatTakesNoLinkLeadsToTheConnectionError() throws Exception {
        Phone.connect(silentDevice);
        Phone.await(Phone.CONNECTION_ERROR);
        // The error panel has no back command, so the left soft key is what leaves it.
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(Phone.DEVICE_LIST);
    }

    @Test
    public void d_connectOpensBothChannelsAndTheComputerFindsTheHidService() throws Exception {
        // The computer prints in this order: the connection, the HID service name found through
        // SDP, and the hex answer to the 0x60 request. Test j compares that answer with the one
        // given after 0x70.
        Phone.connect(computer.name);
        Phone.await(Phone.REMOTE_CONTROL);
        computer.next("phone connected");
        assertEquals("HID service: BT MS Control", computer.next("HID service"));
        assertEquals("GET_PROTOCOL answer: A0 01", computer.next("GET_PROTOCOL answer"));
    }

    @Test
    public void e_arrowsAndButtonsReachTheComputerAsReports() throws Exception {
        computer.skip();
        // A single arrow step gives one report with a motion of 1 on that axis and no buttons.
        Phone.hold(Phone.RIGHT);
        Phone.release(Phone.RIGHT);
        assertEquals("report buttons=0 dx=1 dy=0", computer.next("report"));
        // FIRE gives a press report with buttons=1, then a release report with buttons=0.
        Phone.press(Phone.FIRE);
        assertEquals("report buttons=1 dx=0 dy=0", computer.next("report buttons=1"));
        assertEquals("report buttons=0 dx=0 dy=0", computer.next("report"));
    }

    @Test
    public void f_remoteControlScreenDrawsItsBitmaps() throws Exception {
        ActiveGuiState screen = (ActiveGuiState) Phone.await(Phone.REMOTE_CONTROL);
        // Holding 7 makes the sphere draw in its pressed colour. The second press of 7 puts the
        // button back, since test h expects its first report to come from no buttons held.
        Phone.hold('7');
        assertEquals(0x4080FF, sphereColour(screen));
        Phone.press('7');
    }

    /** The computer's next reports are these button states, without motion. */
    private static void assertButtonReports(String... buttons) throws InterruptedException {
        // Each expected state must match the next report line, in order. Lines that are not
        // reports are passed over.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("report buttons=" + buttons[i] + " dx=0 dy=0", computer.next("report"));
        }
    }

    /** Paints the remote-control screen and reads the colour at the centre of its sphere. */
    private static int sphereColour(ActiveGuiState screen) {
        // Paints into an off-screen image of the screen's size and samples one pixel at half the
        // width and 55% of the height. On a 240x320 screen that pixel is (120, 176). The mask
        // drops the alpha byte.
        Image drawn = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(drawn.getGraphics());
        int[] sphere = new int[1];
        drawn.getRGB(sphere, 0, 1, screen.getWidth() / 2, (int) (screen.getHeight() * 0.55), 1, 1);
        return sphere[0] & 0xFFFFFF;
    }

    @Test
    public void g_heldArrowSpeedsUpToSixTimes() throws Exception {
        computer.skip();
        // Held for two seconds, the first report moves by 1 and later reports grow. next waits for
        // the line with dx=-6 and passes over the steps in between.
        Phone.hold(Phone.LEFT);
        Thread.sleep(2000);
        Phone.release(Phone.LEFT);
        assertEquals("report buttons=0 dx=-1 dy=0", computer.next("report"));
        computer.next("report buttons=0 dx=-6 dy=0");
        computer.skip();
        // Single taps of UP and then DOWN each report a motion of 1 again: dy=-1, then dy=1.
        Phone.hold(Phone.UP);
        Phone.release(Phone.UP);
        Phone.hold(Phone.DOWN);
        Phone.release(Phone.DOWN);
        assertEquals("report buttons=0 dx=0 dy=-1", computer.next("report"));
        computer.next("report buttons=0 dx=0 dy=1");
    }

    @Test
    public void h_keysOneTwoThreeHoldLeftMiddleAndRightWhileDown() throws Exception {
        computer.skip();
        // Keys 1, 2 and 3 give buttons 1, 4 and 2 while down, and each release reports 0.
        Phone.press('1');
        Phone.press('2');
        Phone.press('3');
        assertButtonReports("1", "0", "4", "0", "2", "0");
    }

    @Test
    public void i_keysSevenEightNineToggleTheirButton() throws Exception {
        computer.skip();
        // Key 7 reports 1. Key 8 reports 4, then 0 on its second press. Key 9 reports 2, then 0.
        Phone.press('7');
        Phone.press('8');
        Phone.press('8');
        Phone.press('9');
        Phone.press('9');
        assertButtonReports("1", "4", "0", "2", "0");
    }

    @Test
    public void j_controlChannelAnswersAndSwitchesTheReportFrame() throws Exception {
        computer.skip();
        computer.host.send(new byte[] {0x00}); // the acknowledgement the phone awaits after each answer
        // 0x70 is the message the host sends as its boot-protocol request. The pause keeps the
        // next control message from being taken as the acknowledgement.
        computer.host.send(new byte[] {0x70});
        Thread.sleep(500);
        // After 0x70, the 0x60 request is answered A0 00 instead of the A0 01 seen in test d.
        assertArrayEquals(new byte[] {(byte) 0xA0, 0}, computer.host.request(new byte[] {0x60}));
        computer.host.send(new byte[] {0x00});
        Phone.press('3');
        // Boot frames are five bytes long, and the host labels them as boot reports.
        assertEquals("boot report buttons=2 dx=0 dy=0", computer.next("boot report"));

        assertArrayEquals(new byte[] {0x03}, computer.host.request(new byte[] {0x40}));
        computer.host.send(new byte[] {0x00});
        // 0x71 switches back, so the next press of 3 arrives as a plain four-byte report.
        computer.host.send(new byte[] {0x71});
        Thread.sleep(500);
        Phone.press('3');
        assertEquals("report buttons=2 dx=0 dy=0", computer.next("report"));
    }

    @Test
    public void k_disconnectClosesTheLinkAndConnectLeadsToTheDeviceList() throws Exception {
        // The left soft key on the remote-control screen disconnects and shows the start screen.
        // The host prints "phone gone" once its report reader sees the link close.
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(Phone.START);
        computer.next("phone gone");
        // Connect on the start screen leads back to the device list, ready for the next test.
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(Phone.DEVICE_LIST);
    }

    @Test
    public void l_computerGoingAwayLeadsToTheConnectionErrorAndReleasesTheButtons() throws Exception {
        Phone.connect(computer.name);
        ActiveGuiState remoteControl = (ActiveGuiState) Phone.await(Phone.REMOTE_CONTROL);
        // Waiting for the protocol answer ensures the host has finished its setup before it is
        // shut down.
        computer.next("GET_PROTOCOL answer");
        Phone.press('7');
        computer.goAway();
        Phone.press(Phone.UP); // the emulated air tells of the loss only on the next report
        Phone.await(Phone.CONNECTION_ERROR);
        // Grey instead of the pressed colour 0x4080FF means the toggled button was released when
        // the link was lost.
        assertEquals(0xC0C0C0, sphereColour(remoteControl));
    }
}
