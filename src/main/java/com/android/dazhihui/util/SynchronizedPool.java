/*
 * Wraps another ObjectPool so that borrow and giveBack run one at a time, each delegated call
 * holding the wrapper's monitor.
 */
package com.android.dazhihui.util;

class SynchronizedPool implements ObjectPool {
    private final ObjectPool delegate;
    private final Object lock;

    public SynchronizedPool(ObjectPool objectPool) {
        this.delegate = objectPool;
        // The lock is the wrapper itself, so outside code synchronizing on this object also blocks
        // pool calls.
        this.lock = this;
    }

    @Override
    public PoolItem borrow() {
        PoolItem borrow;
        synchronized (this.lock) {
            borrow = this.delegate.borrow();
        }
        return borrow;
    }

    @Override
    public void giveBack(PoolItem poolItem) {
        synchronized (this.lock) {
            this.delegate.giveBack(poolItem);
        }
    }
}
