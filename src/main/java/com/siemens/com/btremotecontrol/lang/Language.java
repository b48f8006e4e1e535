/*
 * Declares integer keys 0 through 21 for localized text entries, and a count that matches how many
 * keys there are.
 */
package com.siemens.com.btremotecontrol.lang;

public class Language {
	/**
	 * Must stay one more than the highest key (OK_LABEL = 21); adding a key without raising this
	 * leaves the count short of the key range.
	 */
	public static final int localeDataCount = 22;
	
    /**
     * Keys run consecutively from zero with no gaps or duplicates, so each one can index an array
     * sized localeDataCount.
     */
    public static final int DEVICES_TITLE= 0;
    public static final int PRODUCT_NAME= 1;
    public static final int DISCOVERY_TITLE= 2;
    public static final int CONNECTING_TITLE= 3;
    public static final int CONNECTING_TEXT= 4;
    public static final int NOT_CONNECTED_BANNER= 5;
    public static final int MORE_DEVICES_ENTRY= 6;
    public static final int CONNECTION_ERROR= 7;
    public static final int CONNECTION_ERROR_TITLE= 8;
    public static final int CANCEL_LABEL= 9;
    public static final int EXIT_LABEL= 10;
    public static final int STOP_LABEL= 11;
    public static final int CONNECT_LABEL= 12;
    public static final int LEFT_CLICK_LABEL= 13;
    public static final int RIGHT_CLICK_LABEL= 14;
    public static final int MIDDLE_CLICK_LABEL= 15;
    public static final int DISCONNECT_LABEL= 16;
    public static final int DISCOVER_LABEL= 17;
    public static final int LEFT_BUTTON_LABEL= 18;
    public static final int RIGHT_BUTTON_LABEL= 19;
    public static final int MIDDLE_BUTTON_LABEL= 20;
    public static final int OK_LABEL= 21;
}
