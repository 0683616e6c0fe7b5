/*
 * Empty package-private class with no fields or methods.
 */
package com.android.dazhihui.adapter;

class TextListSpacer {
}
