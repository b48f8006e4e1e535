package com.siemens.com.btremotecontrol;

import org.junit.Test;

/** Exit from the remote-control screen, with the stand-in computer on the emulated air. */
public class ExitTest {

    @Test
    public void rightSoftKeyClosesTheLinkAndEndsTheMidlet() throws Exception {
        Phone.startAir();
        Computer computer = new Computer();
        Phone.start();
        Phone.discover();
        Phone.connect(computer.name);
        Phone.await(Phone.REMOTE_CONTROL);
        // Waits until the host has finished asking for the protocol, so that the next line it
        // prints is the one for the exit.
        computer.next("GET_PROTOCOL answer");

        Phone.press(Phone.RIGHT_SOFT);
        computer.next("phone gone");
        Phone.awaitEnd();
    }
}
