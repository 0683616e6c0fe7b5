/*
 * Splits a string on a literal separator, not a regex, trimming each piece and keeping empty
 * pieces. A null string throws NullPointerException; a null or empty separator throws
 * IllegalArgumentException.
 */
package com.android.dazhihui.util;

import java.util.ArrayList;

public class StringSplitter {
    public static ArrayList split(String originalString, String separator) {
        ArrayList listString = new ArrayList();
        if (originalString == null) {
            throw new NullPointerException();
        } else if (separator == null || separator.length() < 1) {
            throw new IllegalArgumentException();
        } else {
            int index = 0;
            int stringLength = originalString.length();
            int separatorLength = separator.length();
            while (true) {
                int nextSeparatorIndex = originalString.indexOf(separator, index);
                if (nextSeparatorIndex < 0) {
                    nextSeparatorIndex = stringLength;
                }
                listString.add(originalString.substring(index, nextSeparatorIndex).trim());
                if (nextSeparatorIndex == stringLength) {
                    break;
                }
                index = nextSeparatorIndex + separatorLength;
                // A separator at the very end adds a final empty piece. Example: "a, b," with ","
                // gives "a", then "b" after trim, then index 5 equals the length, so "" is added.
                // An empty input gives [""].
                if (index == stringLength) {
                    listString.add("");
                    break;
                }
            }
            return listString;
        }
    }
}
