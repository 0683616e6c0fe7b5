/*
 * Declares borrow and giveBack, which SynchronizedPool forwards under a lock.
 */
package com.android.dazhihui.util;

public interface ObjectPool {
    PoolItem borrow();

    void giveBack(PoolItem poolItem);
}
