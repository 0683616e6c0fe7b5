/*
 * Records the last ten touch samples (x, y, time) in parallel arrays, shifting out the oldest one.
 * computeCurrentVelocity measures from the newest sample back to the oldest sample within 200 ms
 * of it, and the getters return that result. Trackers come from a synchronized pool that keeps at
 * most two; the pool chains kept trackers through value, so value must not be used for anything
 * else.
 */
package com.android.dazhihui.util;

import android.view.MotionEvent;

/**
 * Velocity of a touch movement over its last samples (at most 200 ms back), for flinging the
 * tables. Trackers come from a small pool: obtain() and recycle().
 */
public class FlingTracker implements PoolItem {
    private static final int SAMPLES = 10;
    private static final long WINDOW = 200;
    /**
     * At most two returned trackers are kept, and any further ones go to DefaultItemPool.release.
     */
    private static final ObjectPool pool = PoolFactory.synchronizedPool(PoolFactory.boundedPool(new DefaultItemPool(), 2));

    private final float[] xs = new float[SAMPLES];
    private final float[] ys = new float[SAMPLES];
    private final long[] times = new long[SAMPLES];
    private int size;
    private float xVelocity;
    private float yVelocity;
    private Object value;

    public static FlingTracker obtain() {
        return (FlingTracker) pool.borrow();
    }

    public void recycle() {
        pool.giveBack(this);
    }

    public void reset() {
        this.size = 0;
        this.xVelocity = 0;
        this.yVelocity = 0;
    }

    public void addMovement(MotionEvent event) {
        // A down event starts a new gesture, so samples from the previous gesture are discarded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
        }
        // Batched historical samples are added before the current one, so times stay in ascending
        // order.
        for (int i = 0; i < event.getHistorySize(); i++) {
            add(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
        }
        add(event.getX(), event.getY(), event.getEventTime());
    }

    private void add(float x, float y, long time) {
        // When the buffer is full, every sample shifts down one place, dropping the oldest.
        if (this.size == SAMPLES) {
            System.arraycopy(this.xs, 1, this.xs, 0, SAMPLES - 1);
            System.arraycopy(this.ys, 1, this.ys, 0, SAMPLES - 1);
            System.arraycopy(this.times, 1, this.times, 0, SAMPLES - 1);
            this.size--;
        }
        this.xs[this.size] = x;
        this.ys[this.size] = y;
        this.times[this.size] = time;
        this.size++;
    }

    /**
     * Velocity in pixels per units milliseconds (1000: per second), at most maxVelocity either way.
     */
    public void computeCurrentVelocity(int units, int maxVelocity) {
        this.xVelocity = 0;
        this.yVelocity = 0;
        // With fewer than two samples, both velocities stay 0.
        if (this.size < 2) {
            return;
        }
        int last = this.size - 1;
        int first = last;
        // Walks back while the earlier sample is within WINDOW of the newest. For times 0, 100,
        // 250, 300: first moves to 2, then to 1 (300 - 100 = 200), and stops at 0 (300 ms). The
        // duration is 200, so x moving from 10 to 50 with units 1000 gives 200 px/s.
        while (first > 0 && this.times[last] - this.times[first - 1] <= WINDOW) {
            first--;
        }
        long duration = this.times[last] - this.times[first];
        // Equal timestamps give a zero duration, which leaves the velocity at 0 instead of
        // dividing by zero.
        if (duration <= 0) {
            return;
        }
        this.xVelocity = clamp((this.xs[last] - this.xs[first]) * units / duration, maxVelocity);
        this.yVelocity = clamp((this.ys[last] - this.ys[first]) * units / duration, maxVelocity);
    }

    private static float clamp(float velocity, int max) {
        return velocity > max ? max : velocity < -max ? -max : velocity;
    }

    public float getXVelocity() {
        return this.xVelocity;
    }

    public float getYVelocity() {
        return this.yVelocity;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public void setValue(Object obj) {
        this.value = obj;
    }
}
