/*
 * Static helpers that wrap an ObjectPool in a SynchronizedPool or build a BoundedPool over an
 * ItemPool.
 */
package com.android.dazhihui.util;

public class PoolFactory {
    public static ObjectPool synchronizedPool(ObjectPool objectPool) {
        return new SynchronizedPool(objectPool);
    }

    public static ObjectPool boundedPool(ItemPool itemPool, int bound) {
        return new BoundedPool(itemPool, bound);
    }
}
