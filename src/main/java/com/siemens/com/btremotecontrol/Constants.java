package com.siemens.com.btremotecontrol;

import javax.bluetooth.UUID;

public class Constants {

    public static final String SERVICE_NAME = "BT MS Control";

    /**
     * Null when the platform does not report a locale.
     */
    public static final String LOCALE = System.getProperty("microedition.locale");

    // determine if the Debug Options screen should be available
    public static final boolean ENABLE_DEBUG_OPTIONS_SCREEN = false;
    public static final boolean CLEAR_CANVAS = false;

    /**
     * Key codes of the left and right soft keys as this code expects them; other phones may report
     * different values.
     */
    public static final int LEFT_SOFTKEY_CODE = -6;
    public static final int RIGHT_SOFTKEY_CODE = -7;
    
    // read delay in milliseconds while waiting for an incoming packet in receive thread loop
    public static final int BTCONNECTOR_READ_DELAY = 10;

    // set to true if connection setup errors should be ignored (all data is dropped!) or false for showing an error screen
    public static final boolean IGNORE_CONNECTION_SETUP_ERROR = false; 
    // set this to false if you have a device not showing the detail error screen after a connection setup fail
    public static final boolean ENABLE_AWAITING_CONNECTION_SCREEN = true;

    // advertise service after connection setup
    public static final boolean ADVERTISE = true; 
    // advertise optional attributes ( SDP_ATTR_HID_COUNTRY_CODE, SDP_ATTR_HID_BOOT_DEVICE )
    public static final boolean ADVERTISE_OPTIONAL_ATTRIBUTES = false;
    // advertise SDP_ATTR_HID_NORMALLY_CONNECTABLE
    public static final boolean ADVERTISE_NORMALLY_CONNECTABLE = false;
    // advertise SDP_ATTR_HID_RECONNECT_INITIATE
    public static final boolean ADVERTISE_RECONNECT_INITIATE = false;
        // advertise all optional attributes used by widcomm workaround
    public static final boolean ADVERTISE_WIDCOMM_OPTIONAL_ATTRIBUTES = false;
    // advertise SDP_ATTR_BT_PROFILE_DESCRIPTOR_LIST
    public static final boolean ADVERTISE_BT_PROFILE_DESCRIPTOR_LIST = false;

        // change SDP_ATTR_PROTOCOL_DESCRIPTOR_LIST after startup
        public static final boolean CHANGE_PROTOCOL_DESCRIPTOR_LIST = false;
    // if the protocol descriptor list should be changed to something generic in order to save RAM
        public static final boolean RESET_PROTOCOL_DESCRIPTOR_LIST = false;

    // print the service record on a canvas
    public static final boolean DUMP_SERVICE_RECORD = false;

    // L2CAP PSMs
    public static final String CONN_CONTROL_PSM = "0011;TransmitMTU=48;ReceiveMTU=48";
    public static final String CONN_INTERRUPT_PSM = "0013;TransmitMTU=48;ReceiveMTU=48";
    public static final String CONN_PROTOCOL = "btl2cap://";
    /**
     * 0x1124 is the Bluetooth HID service class, 0x0100 is L2CAP and 0x0011 is the HID protocol;
     * true selects the short UUID form.
     */
    public static final UUID ServiceClassUUID = new UUID("1124", true);
    public static final UUID L2CAP_UUID = new UUID("0100", true);
    public static final UUID HID_UUID = new UUID("0011", true);

    /**
     * These are the same PSMs as in the connection strings, written in decimal.
     */
    public static final int HID_CONTROL_PSM = 17; // L2CAP_PSM = 0x0011
    public static final int HID_INTERRUPT_PSM = 19; // L2CAP_PSM = 0x0013
    /**
     * 256 is 0x0100, which reads as profile version 1.0.
     */
    public static final int PROFILE_VER = 256;
    
    /**
     * SDP attribute IDs: 0x0000 to 0x01FF come from the core specification and 0x0200 upward are
     * HID profile attributes.
     */
    public static final int SDP_ATTR_PROTOCOL_DESCRIPTOR_LIST = 0x0004;
    public static final int SDP_ATTR_BT_PROFILE_DESCRIPTOR_LIST = 0x0009;
    public static final int SDP_ATTR_ADDITIONAL_PROTOCOL_DESCRIPTOR_LISTS = 0x000D;
    public static final int SDP_ATTR_SERVICE_NAME = 0x0100;
    public static final int SDP_ATTR_DEVICE_RELEASE_NUMBER = 0x0200;
    public static final int SDP_ATTR_HID_PARSER_VERSION = 0x0201;
    public static final int SDP_ATTR_HID_DEVICE_SUBCLASS = 0x0202;
    public static final int SDP_ATTR_HID_COUNTRY_CODE = 0x0203;
    public static final int SDP_ATTR_HID_VIRTUAL_CABLE = 0x0204;
    public static final int SDP_ATTR_HID_RECONNECT_INITIATE = 0x0205;
    public static final int SDP_ATTR_HID_DESCRIPTOR_LIST = 0x0206;
    public static final int SDP_ATTR_HID_LANG_ID_BASE = 0x0207;
    public static final int SDP_ATTR_HID_SDP_DISABLE = 0x0208;
    public static final int SDP_ATTR_HID_BATTERY_POWER = 0x0209;
    public static final int SDP_ATTR_HID_REMOTE_WAKE = 0x020A;
    
    /**
     * 0x020C has no constant here.
     */
    public static final int SDP_ATTR_HID_PROFILE_VER = 0x020B;
    public static final int SDP_ATTR_HID_NORMALLY_CONNECTABLE = 0x020D;
    public static final int SDP_ATTR_HID_BOOT_DEVICE = 0x020E;


    /**
     * Holds only constants and is never instantiated.
     */
    private Constants() {}
}
