/*
 * Declares a holder whose single Object value can be read and replaced.
 */
package com.android.dazhihui.util;

public interface PoolItem {
    Object getValue();

    void setValue(Object obj);
}
