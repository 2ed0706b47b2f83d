// Stand-in for the vendor base library's Base64 helper.
package com.lc.stl.util.encrypt;

public class Base64 {

    /**
     * Decodes Base64 text leniently: line breaks and other characters outside the alphabet are
     * skipped, the URL-safe alphabet is accepted and padding may be missing. null gives no bytes.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/'));
    }
}
