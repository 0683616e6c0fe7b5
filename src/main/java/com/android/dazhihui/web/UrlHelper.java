/*
 * Normalises addresses handed to the embedded pages.
 */
package com.android.dazhihui.web;

/**
 * Url helpers of the embedded pages.
 */
public class UrlHelper {
    /**
     * The url trimmed, with http:// added when it names no scheme; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.length() > 0 && url.indexOf("://") < 0 && !url.startsWith("tel:") && !url.startsWith("mailto:")) {
            url = "http://" + url;
        }
        return url;
    }
}
