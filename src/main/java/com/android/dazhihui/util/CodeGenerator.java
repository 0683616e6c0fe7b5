package com.android.dazhihui.util;

public class CodeGenerator {
    // Returns a random number from 1000 to 9999 that is never 1234.
    public int nextCode() {
        int effectiveCode = 0;
        // 0 is the starting sentinel; draws below 1000 become 1234, so the loop draws again.
        while (effectiveCode == 1234 || effectiveCode == 0) {
            effectiveCode = (int) (Math.random() * 10000.0d);
            if (effectiveCode < 1000) {
                effectiveCode = 1234;
            }
        }
        return effectiveCode;
    }
}
