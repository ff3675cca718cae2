/*
 * Holds a name, an origin, counters and optional timing and flag values in final fields. The short
 * constructor and the three with-methods all go through the main constructor, so every instance
 * passes the same checks, and each with-method returns a new copy with only some fields replaced.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class EventCounters {
    final String name;
    final String origin;
    public final long count;
    final long previousCount;
    final long lastCount;
    public final long value;
    final long maxValue;
    public final Long startTime;
    public final Long endTime;
    public final Long lastSeen;
    public final Boolean enabled;

    /**
     * Sets lastCount and maxValue to 0 and the four nullable fields to null.
     */
    public EventCounters(String name, String origin, long count, long previousCount, long value) {
        this(name, origin, count, previousCount, 0L, value, 0L, null, null, null, null);
    }

    public EventCounters(String name, String origin, long count, long previousCount, long lastCount, long value, long maxValue, Long startTime, Long endTime, Long lastSeen,
            Boolean enabled) {

        // Name and origin must be non-empty and the four counts non-negative, or Preconditions
        // throws; value is not checked and may be negative.
        Preconditions.checkNotEmpty(name);
        Preconditions.checkNotEmpty(origin);
        Preconditions.checkArgument(count >= 0);
        Preconditions.checkArgument(previousCount >= 0);
        Preconditions.checkArgument(lastCount >= 0);
        Preconditions.checkArgument(maxValue >= 0);

        this.name = name;
        this.origin = origin;
        this.count = count;
        this.previousCount = previousCount;
        this.lastCount = lastCount;
        this.value = value;
        this.maxValue = maxValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastSeen = lastSeen;
        this.enabled = enabled;
    }

    public final EventCounters withValue(long value) {
        return new EventCounters(name, origin, count, previousCount, lastCount, value, maxValue, startTime, endTime, lastSeen, enabled);
    }

    /**
     * The long startTime is boxed into the Long field, so after this call startTime is never null.
     */
    public final EventCounters withRange(long maxValue, long startTime) {
        return new EventCounters(name, origin, count, previousCount, lastCount, value, maxValue, startTime, endTime, lastSeen, enabled);
    }

    public final EventCounters withEnd(Long endTime, Long lastSeen, Boolean enabled) {
        // A false flag is stored as null, so enabled is only true or null; withEnd(5L, 7L, false)
        // yields enabled == null.
        if (enabled != null  &&  !enabled) {
            enabled = null;
        }

        return new EventCounters(name, origin, count, previousCount, lastCount, value, maxValue, startTime, endTime, lastSeen, enabled);
    }
}
