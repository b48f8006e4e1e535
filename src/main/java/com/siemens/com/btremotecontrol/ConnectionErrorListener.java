/*
 * Callbacks for a failed connection setup, a successful setup, and the loss of an established
 * connection.
 */
package com.siemens.com.btremotecontrol;

public interface ConnectionErrorListener {
    public void connectionSetupError();
    public void connectionSetupSuccess();
    public void connectionLost();
}
