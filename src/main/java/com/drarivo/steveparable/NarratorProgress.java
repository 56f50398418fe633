/*
 * Holds the state of one voice-preparation run. Worker threads write it through begin, setCurrent,
 * finish and fail, while other code polls phase, message and fraction. The only input in the other
 * direction is cancel, which workers check between lines.
 */
package com.drarivo.steveparable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread-safe progress tracker for voice preparation (download and
 * pre-generation phases).
 */
public final class NarratorProgress {

    public enum Phase { IDLE, DOWNLOADING, GENERATING, DONE, ERROR }

    private volatile Phase  phase   = Phase.IDLE;
    private volatile String message = "Preparing…";
    private final AtomicLong current = new AtomicLong(0);
    private final AtomicLong total   = new AtomicLong(0);
    /**
     * Once set, it is never cleared, so a cancelled tracker stays cancelled.
     */
    private volatile boolean cancelled = false;

    public Phase  phase()       { return phase; }
    public String message()     { return message; }
    public long   current()     { return current.get(); }
    public long   total()       { return total.get(); }
    /**
     * Example: current 30 and total 120 gives 0.25. A total of zero or less gives 0, and the
     * result is clamped to the range 0 to 1.
     */
    public float  fraction() {
        long t = total.get();
        if (t <= 0) return 0f;
        return Math.max(0f, Math.min(1f, (float) current.get() / t));
    }
    public boolean isCancelled() { return cancelled; }
    /**
     * Both DONE and ERROR count as finished; cancellation alone does not.
     */
    public boolean isFinished()  { return phase == Phase.DONE || phase == Phase.ERROR; }

    /**
     * Resets current to zero, so each phase counts from the start against its own total.
     */
    public void begin(Phase p, String msg, long total) {
        this.phase = p;
        this.message = msg;
        this.total.set(total);
        this.current.set(0);
    }

    public void setMessage(String msg) { this.message = msg; }
    public void setCurrent(long value) { this.current.set(value); }
    public void addCurrent(long delta) { this.current.addAndGet(delta); }
    public void setTotal(long value)   { this.total.set(value); }
    public void finish(String msg)     { this.message = msg; this.phase = Phase.DONE; }
    public void fail(String msg)       { this.message = msg; this.phase = Phase.ERROR; }
    public void cancel()               { this.cancelled = true; }
}
