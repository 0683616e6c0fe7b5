/*
 * A thin subclass that only forwards the context and the XML resource id to Keyboard's
 * constructor.
 */
package com.android.dazhihui.softkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard of the soft input panel, read from its XML description (setShifted is Keyboard's).
 */
public class KeyboardLayout extends Keyboard {
    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
