package com.jalnotor.sdk.util;

import com.misavel.utils.Tools;

public class StringUtil {

    /** null or the text "null" gives "". */
    public static String formatNullString(String str) {
        return Tools.parseNull(str);
    }

    public static boolean isNumeric(String str) {
        return str != null && Tools.isNumeric(str);
    }

    /** Unparseable or null text gives 0. */
    public static int string2int(String str) {
        return Tools.string2int(str);
    }
}
