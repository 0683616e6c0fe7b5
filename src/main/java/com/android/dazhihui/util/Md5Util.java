/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters, or an empty string if MD5 is unavailable. It also prints the full hex
 * and its middle 16 characters to standard output.
 */
package com.android.dazhihui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String modulus) {
        int i = 0;
        String res = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(modulus.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer("");
            while (i < messageDigest.length) {
                int b = messageDigest[i];
                // Adding 256 turns a signed byte such as -1 into 255, and values under 16 get a
                // leading zero, so 10 becomes 0a and every byte yields two digits.
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
                i++;
            }
            res = hexString.toString();
            System.out.println("result: " + hexString.toString());
            System.out.println("result: " + hexString.toString().substring(8, 24));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }
}
