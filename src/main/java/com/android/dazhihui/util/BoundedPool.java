/*
 * Reuses PoolItems through a stack linked through each item's value, holding at most bound items.
 * An empty stack makes borrow ask itemPool for a new item. A returned item goes to
 * itemPool.reclaim and is pushed when there is room, or to itemPool.release when bound items are
 * already kept.
 */
package com.android.dazhihui.util;

/**
 * Keeps up to bound returned items for reuse: borrow takes a kept item or creates one, giveBack
 * resets the item and keeps it, or discards it once bound items are kept. The kept items are
 * chained through their values.
 */
class BoundedPool implements ObjectPool {
    private final ItemPool itemPool;
    private final int bound;
    private PoolItem head;
    private int count;

    public BoundedPool(ItemPool itemPool, int bound) {
        this.itemPool = itemPool;
        this.bound = bound;
    }

    @Override
    public PoolItem borrow() {
        if (this.head == null) {
            return this.itemPool.acquire();
        }
        PoolItem item = this.head;
        // The next kept item is stored in this item's value.
        this.head = (PoolItem) item.getValue();
        // The link is cleared so the borrowed item does not hold on to the rest of the stack.
        item.setValue(null);
        this.count--;
        return item;
    }

    @Override
    public void giveBack(PoolItem poolItem) {
        // With a bound of 0, every returned item is released.
        if (this.count < this.bound) {
            this.itemPool.reclaim(poolItem);
            poolItem.setValue(this.head);
            this.head = poolItem;
            this.count++;
        } else {
            this.itemPool.release(poolItem);
        }
    }
}
