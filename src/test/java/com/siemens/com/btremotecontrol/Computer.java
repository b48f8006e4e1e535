package com.siemens.com.btremotecontrol;

import java.io.OutputStream;
import java.io.PrintStream;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import hidhost.HidHost;

/** The stand-in computer on a device of its own on the emulated air, and what it prints. */
final class Computer extends OutputStream {
    /**
     * Autoflush sends every println through write, which wakes a waiting next.
     */
    final HidHost host = new HidHost(new PrintStream(this, true), false);
    final String name;
    private final StringBuffer printed = new StringBuffer();
    private int read = 0;
    private Object stack;

    Computer() throws Exception {
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                // Kept so goAway can shut down this same stack from another thread.
                stack = BlueCoveImpl.getCurrentThreadBluetoothStackID();
                host.run();
            }
        });
        // Blocks until the host names itself, or fails after the 20 s of next.
        name = next("listening as ").substring("listening as ".length());
    }

    public synchronized void write(int b) {
        // Each byte becomes one char, so only single-byte text reads as printed.
        printed.append((char) b);
        notifyAll();
    }

    /** Waits for the next printed line that starts with start; the lines before it are passed over. */
    synchronized String next(String start) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Lines that don't match are consumed for good, so a later next cannot find them.
            for (int eol; (eol = printed.indexOf("\n", read)) >= 0; ) {
                String line = printed.substring(read, eol).trim();
                read = eol + 1;
                if (line.startsWith(start)) {
                    return line;
                }
            }
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("the computer never printed " + start + " in:\n" + printed);
            }
            // The deadline is checked only between waits, so a failure can come up to 500 ms late.
            wait(500);
        }
    }

    /** Passes over everything printed so far. */
    synchronized void skip() {
        read = printed.length();
    }

    /** Switches the computer's Bluetooth off. */
    void goAway() throws InterruptedException {
        Thread off = new Thread() {
            public void run() {
                // The shutdown acts on the calling thread's stack, so this thread takes the
                // computer's stack first.
                BlueCoveImpl.setThreadBluetoothStackID(stack);
                BlueCoveImpl.shutdownThreadBluetoothStack();
            }
        };
        off.start();
        off.join();
    }
}
