/*
 * Supplies FlingTracker objects to the pool contract: acquire builds a new tracker each call,
 * reclaim resets it, and release does nothing after the cast.
 */
package com.android.dazhihui.util;

class DefaultItemPool implements ItemPool {

    @Override
    public PoolItem acquire() {
        return createItem();
    }

    @Override
    public void release(PoolItem poolItem) {
        // Any item that is not a FlingTracker fails this cast with ClassCastException.
        discardItem((FlingTracker) poolItem);
    }

    @Override
    public void reclaim(PoolItem poolItem) {
        resetItem((FlingTracker) poolItem);
    }

    public FlingTracker createItem() {
        return new FlingTracker();
    }

    public void discardItem(FlingTracker flingTracker) {
    }

    public void resetItem(FlingTracker flingTracker) {
        flingTracker.reset();
    }
}
