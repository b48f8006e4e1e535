/*
 * Provides a logging facade whose output is switched off: log() has an empty body, so messages
 * passed to info() or log() are discarded, getLogItem() always returns null, and getLogList()
 * returns a list field that this class never assigns.
 */
package com.siemens.com.btremotecontrol;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Logger; logging output is disabled.
 *
 */
public class Log {
    public static final int TO_NONE = 0;
    public static final int TO_STDOUT = 1;
    public static final int TO_LIST = 2;
    public static final int TO_ALL = 255;

    private String lastMessage = "";
    private int messageCount = 0;

    public static final int TO = TO_NONE;
    public static final boolean INFO = false;

    private List logList = null;
    private BTClientMIDlet midlet;

    public Log(BTClientMIDlet midlet) {
        this.midlet = midlet;
    }

    public Displayable getLogItem() {
        return null;
    }

    public void info(String s) {
        log(true, s);
    }

    public synchronized void log(boolean collapse, String s) {
    }

    public List getLogList() {
        return logList;
    }
}
