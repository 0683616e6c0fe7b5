/*
 * Declares the create, discard and reset operations that DefaultItemPool implements.
 */
package com.android.dazhihui.util;

public interface ItemPool {
    PoolItem acquire();

    void release(PoolItem poolItem);

    void reclaim(PoolItem poolItem);
}
