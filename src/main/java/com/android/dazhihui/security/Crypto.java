/*
 * Every method throws UnsupportedOperationException whatever its input, so none returns bytes and
 * each caller must handle the exception.
 */
package com.android.dazhihui.security;

/**
 * Decoders of the values a quote server sends encrypted (key type 2) or encoded (flag 0x81 in
 * the stock pond charts). Their scheme belongs to the original servers and is not known here, so
 * each call fails; Response.getBytes then treats the value as absent. Servers that serve this app
 * send these values in plain form.
 */
public class Crypto {
    public static byte[] decrypt2942(byte[] data) {
        throw new UnsupportedOperationException("encrypted minute data is not supported");
    }

    public static byte[] decrypt2944(byte[] data) {
        throw new UnsupportedOperationException("encrypted K-line data is not supported");
    }

    public static byte[] decrypt2933(byte[] data) {
        throw new UnsupportedOperationException("encrypted BS point data is not supported");
    }

    /**
     * flag, length and base are not read; the call fails the same way for any arguments.
     */
    public static byte[] decode(byte[] data, int flag, int length, int base) {
        throw new UnsupportedOperationException("encoded chart data is not supported");
    }
}
