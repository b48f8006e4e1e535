/*
 * Supplies localized strings by key from resource files found next to the Language class. Each
 * file holds Language.localeDataCount strings in DataInputStream UTF format, read in key order.
 * One table is loaded for the chosen locale and a second one for en-US. getProperty() loads both
 * tables lazily on first use. After every load, each registered PropertiesChangedListener is
 * notified so screens can refresh their labels.
 */
package com.siemens.com.btremotecontrol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import com.siemens.com.btremotecontrol.lang.Language;

public class Properties {
    private static String[] localeData = null;
    private static String[] enLocaleData = null;
    private static boolean languageRightToLeft = false;
    private static Vector propertiesChangedListeners = new Vector();

    /**
     * A listener interface for the properties change event.
     *
     */
    public static interface PropertiesChangedListener {
        public void propertiesChanged();
    }

    public static void addPropertiesChangedListener(PropertiesChangedListener l) {
        propertiesChangedListeners.addElement(l);
    }

    /**
     * Precedence is the locale string if non-empty, then the English string if non-empty, then the
     * placeholder "Label" plus the key. A key outside 0 to localeDataCount-1, such as -1, yields
     * "Label-1" without any array access. Both tables are allocated together in loadLocaleData(),
     * so enLocaleData exists whenever localeData does.
     */
    public static String getProperty(int p_Key) {
        if (localeData == null) {
            loadLocaleData();
        }
        if (p_Key < 0 || p_Key >= Language.localeDataCount) {
            return "Label" + p_Key;
        } else {
            if (localeData != null) {
                if (localeData[p_Key] == null
                    || localeData[p_Key].length() == 0) {
                    if (enLocaleData[p_Key] == null
                        || enLocaleData[p_Key].length() <= 0) {
                        return "Label" + p_Key;
                    } else {
                        return enLocaleData[p_Key];
                    }
                } else {
                    return localeData[p_Key];
                }
            }
            return "Label" + p_Key;
        }
    }

    /**
     * Uses the locale configured in Constants.LOCALE.
     */
    public static void loadLocaleData() {
        loadLocaleData(Constants.LOCALE);
    }

    public static void loadLocaleData(String locale) {
        localeData = new String[Language.localeDataCount];
        enLocaleData = new String[Language.localeDataCount];

        if (locale == null || locale.length() < 2) {
            locale = "";
        }
        if (locale.equals("")) {
            locale = "";
        }
        // A bare language code is doubled into language-country form, for example "de" becomes
        // "de-de". The next step then normalizes it to "de-DE", which matches the resource name
        // pattern such as "en-US.lng".
        if (locale.length() == 2) {
            locale = locale + "-" + locale;
        }
        locale = locale.substring(0, 3).toLowerCase()
                 + locale.substring(3).toUpperCase();
        if (locale.equals("")) {
            locale = "";
        }

        if (locale.toLowerCase().startsWith("")
            || locale.toLowerCase().startsWith("")
            || locale.toLowerCase().startsWith("")
            || locale.toLowerCase().startsWith("")) {
            languageRightToLeft = true;
        } else {
            languageRightToLeft = false;
        }
        InputStream inputStream = null;
        InputStream enInputStream = null;
        // The resource lookup goes through the Language class. Any failure leaves the stream null
        // instead of propagating.
        try {
            inputStream =
                    Class.forName("com.siemens.com.btremotecontrol.lang.Language").
                    getResourceAsStream(locale + ".lng");
        } catch (Exception e) {}
        try {
            enInputStream =
                    Class.forName("com.siemens.com.btremotecontrol.lang.Language").
                    getResourceAsStream("en-US" + ".lng");
        } catch (Exception e) {}
        // Without a locale resource, every localeData slot stays null, so getProperty() answers
        // from the English table.
        if (inputStream == null) {
            locale = "";
            languageRightToLeft = false;
        } else {
            DataInputStream dataInputStream;
            dataInputStream = new DataInputStream(inputStream);
            // Reads exactly one string per key, in key order. An IOException on a read leaves that
            // slot null and the loop moves on to the next key.
            for (int i = 0; i < Language.localeDataCount; i++) {
                try {
                    localeData[i] = dataInputStream.readUTF();
                } catch (IOException e) {}
            }
            try {
                dataInputStream.close();
            } catch (IOException e) {}
        }
        if (enInputStream != null) {
            DataInputStream dataInputStream;
            dataInputStream = new DataInputStream(enInputStream);
            for (int i = 0; i < Language.localeDataCount; i++) {
                try {
                    enLocaleData[i] = dataInputStream.readUTF();
                } catch (IOException e) {}
            }
            try {
                dataInputStream.close();
            } catch (IOException e) {}
        }
        // Listeners run on every load, including the lazy one triggered from getProperty() or
        // getLocaleData().
        Enumeration listeners = propertiesChangedListeners.elements();
        while (listeners.hasMoreElements()) {
            ((PropertiesChangedListener)listeners.nextElement()).propertiesChanged();
        }
    }

    /**
     * Replaces only the first occurrence of getString_str with replString_str. The second argument
     * is the replacement and the third is the text searched for. For example, replace("%1 of %1",
     * "3", "%1") gives "3 of %1", and a source without the pattern is returned unchanged.
     */
    public static String replace(String src_str, String replString_str,
            String getString_str) {
        int i = src_str.indexOf(getString_str);
        if (i != -1) {
            src_str =
                    src_str.substring(0, i) + replString_str
                    + src_str.substring(i + getString_str.length(),
                                        src_str.length());
        }
        return src_str;
    }

    public static String replace(String src_str, String str1) {
        return replace(src_str, str1, "%1");
    }

    /**
     * Formats the number with Integer.toString and substitutes it for the first "%1".
     */
    public static String replace(String src_str, int i) {
        return replace(src_str, Integer.toString(i));
    }

    public static final boolean isLanguageRightToLeft() {
        return languageRightToLeft;
    }

    public static String[] getLocaleData() {
        if (localeData == null) {
            loadLocaleData();
        }
        return localeData;
    }
}
