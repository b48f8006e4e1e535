/*
 * Turns arrow-key and button state into pointer reports sent through BTConnector. The constructor
 * starts an endless thread that calls report(true) every REPORT_DELAY milliseconds. Each report
 * reads the arrows from ActiveGuiState and takes at most one queued button state from a
 * RingBuffer. It sends dx, dy and a button bit mask only when there is movement or a button
 * changed. report(boolean[]) is the entry point other threads use to queue button states. Both
 * report methods synchronize on the instance, so queueing and reporting never interleave.
 */
package com.siemens.com.btremotecontrol;

public class Reporter {

    public static final int REPORT_DELAY = 10;

    public static final double FINAL_SPEEDUP = 5.0;

    /**
     * getNextRandom() returns these nine values in order and wraps to the first after the last.
     * The value only dithers the fractional part of the speed factor.
     */
    static final double RANDOM[] = new double[]
            {0.9, 0.5, 0.1, 0.7, 0.6, 0.3, 0.2, 0.8, 0.4 };
    static int nextRandom = 0;

    /**
     * For a simple Pseudo-random number generator from internal patterns.
     * @return double between 0 and 1
     */
    final static double getNextRandom() {
        if (nextRandom == RANDOM.length) {
            nextRandom = 0;
        }
        return RANDOM[nextRandom++];
    }

    /**
     * The number of reports after which the final speed is reached.
     */
    public static final int FINAL_SPEED_REACHED_AFTER = 100;

    /**
     * Up to three consecutive idle reports keep the accumulated acceleration. The fourth one
     * resets it.
     */
    public static final int MAXIMUM_MOTION_GAP = 3;

    private ActiveGuiState guistate;
    private BTConnector connector;

    public Reporter(ActiveGuiState guistate, BTConnector connector) {
        this.connector = connector;
        this.guistate = guistate;

        // The thread never terminates, and an interrupted sleep is ignored.
        new Thread() {
            public void run() {
                while (true) {
                    report(true);

                    try {
                        Thread.sleep(REPORT_DELAY);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }.start();
    }

    private boolean lastLeft = false;
    private boolean lastRight = false;
    private boolean lastMiddle = false;

    private int directionMaintainedSince = 0;
    private int noMotionSince = 0;
    private int lastDiffX = 0;
    private int lastDiffY = 0;

    private RingBuffer buttonReportQueue = new RingBuffer(8);

    protected final synchronized void report(boolean readArrows) {

        // compute and update the number of reports that the same
        // direction was maintained and the number of reports that no
        // direction was recorded

        int diffx = 0;
        int diffy = 0;
        if (readArrows) {

            if (guistate.getDownArrow()) {
                diffy++;
            }
            if (guistate.getUpArrow()) {
                diffy--;
            }
            if (guistate.getLeftArrow()) {
                diffx--;
            }
            if (guistate.getRightArrow()) {
                diffx++;
            }

            // Counters change only when the direction equals that of the previous report. On a
            // change of direction neither counter moves, so acceleration built up so far carries
            // over.
            if (diffx == lastDiffX && diffy == lastDiffY) {

                if (diffx == 0 && diffy == 0) {
                    noMotionSince++;
                    if (noMotionSince > MAXIMUM_MOTION_GAP) {
                        directionMaintainedSince = 0;
                    }
                } else {

                    directionMaintainedSince++;
                    noMotionSince = 0;
                }
            }

            lastDiffX = diffx;
            lastDiffY = diffy;
        }

        // check for any pending button state
        boolean[] buttonStates = (boolean[])buttonReportQueue.dequeue();
        boolean left, middle, right;
        if (buttonStates != null) {
            left = buttonStates[0];
            middle = buttonStates[1];
            right = buttonStates[2];
        } else {
            left = lastLeft;
            middle = lastMiddle;
            right = lastRight;
        }

        // trigger a report only if the last report's values differ
        // from the current state, or if there has been an event in
        // the queue.

        // find if there was any state change
        boolean leftChanged = left != lastLeft;
        boolean middleChanged = middle != lastMiddle;
        boolean rightChanged = right != lastRight;

        if (leftChanged || rightChanged || middleChanged || diffx != 0
                || diffy != 0) {

            // Speed grows linearly with the time a direction is held and caps at FINAL_SPEEDUP
            // after 100 reports. For example, after 30 reports the factor is 5*0.3=1.5. Its
            // fraction 0.5 makes the step 2 or, when the pseudo-random value is below 0.5, 3. At
            // the cap the step is 6.
            double speedFactor = FINAL_SPEEDUP *
                    ((double)directionMaintainedSince / FINAL_SPEED_REACHED_AFTER);
            if (speedFactor > FINAL_SPEEDUP) {
                speedFactor = FINAL_SPEEDUP;
            }

            double diff = speedFactor - (int)speedFactor;
            int addOne = getNextRandom() < diff ? 1 : 0;

            // Button byte layout: left is bit 0, right is bit 1 and middle is bit 2. For example,
            // left plus middle gives 1|4=5. Each axis byte is the direction (-1, 0 or 1) times the
            // step.
            connector.sendMessage(
                (byte)(diffx *
                       ((int)(1 +
                              speedFactor) + addOne)),
                (byte)(diffy *
                       ((int)(1 +
                              speedFactor) + addOne)),
                (byte) ((left ? 1 : 0) |
                       (middle ? 1 : 0) << 2 |
                       (right ? 1 : 0) << 1));
        }
        lastLeft = left;
        lastMiddle = middle;
        lastRight = right;
    }

    /**
     * Queues a left, middle, right state triple. The buffer holds eight entries, and a state
     * offered while it is full is dropped.
     */
    public final synchronized void report(boolean[] buttons) {
        buttonReportQueue.queue(buttons);
    }

}
