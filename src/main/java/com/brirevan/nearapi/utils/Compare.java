/*
 * Orders two colon-separated MAC address strings by reading their six parts as hex numbers, last
 * part first.
 */
package com.brirevan.nearapi.utils;

public final class Compare {
    public static final int LESS      = -1;
    public static final int EQUAL     = 0;
    public static final int GREATER   = +1;

    public static int compareMacAddresses(String address1, String address2) {
        int result;
        int addressItem1;
        int addressItem2;
        String[] address1Items = address1.split(":");
        String[] address2Items = address2.split(":");
        // The last part is most significant: 00:00:00:00:00:01 is GREATER than FF:00:00:00:00:00.
        // Fewer than six parts or a non-hex part throws.
        for (int i = 5; i >= 0; --i) {
            addressItem1 = Integer.parseInt(address1Items[i], 16);
            addressItem2 = Integer.parseInt(address2Items[i], 16);

            result = addressItem1 - addressItem2;
            if (result > 0) {
                return GREATER;
            } else if (result < 0) {
                return LESS;
            }
        }
        return EQUAL;
    }
}
