/*
 * Holds one log event's values in fixed fields and builds them only through the nested Builder.
 * The Builder keeps each value in a nullable slot. Its build method rejects a missing event time,
 * uptime or timezone offset, then passes every slot to the private constructor. The getters return
 * the stored values unchanged. Equality and hashing are value-based across all seven fields, and
 * the byte array is compared and hashed by its contents rather than its identity.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.LogEvent;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

import java.util.Arrays;

public final class ImmutableLogEvent extends LogEvent {

  private final long eventTimeMs;

  private final Integer eventCode;

  private final long eventUptimeMs;

  /**
   * Stored and returned as the same array reference the builder was given, with no copy made here,
   * so later changes to that array show through the getter.
   */
  private final byte[] sourceExtension;

  private final String sourceExtensionJsonProto3;

  private final long timezoneOffsetSeconds;

  private final NetworkConnectionInfo networkConnectionInfo;

  /**
   * Private, so the only way in is Builder.build, which has already checked that the three
   * primitive-backed values were set; the remaining arguments may be null.
   */
  private ImmutableLogEvent(
      long eventTimeMs,
      @Nullable Integer eventCode,
      long eventUptimeMs,
      @Nullable byte[] sourceExtension,
      @Nullable String sourceExtensionJsonProto3,
      long timezoneOffsetSeconds,
      @Nullable NetworkConnectionInfo networkConnectionInfo) {
    this.eventTimeMs = eventTimeMs;
    this.eventCode = eventCode;
    this.eventUptimeMs = eventUptimeMs;
    this.sourceExtension = sourceExtension;
    this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
    this.timezoneOffsetSeconds = timezoneOffsetSeconds;
    this.networkConnectionInfo = networkConnectionInfo;
  }

  /** Get the event time (milliseconds). */
  @Override
  public final long getEventTimeMs() {
    return eventTimeMs;
  }

  /** Get the event code associated with this log event (if provided). */
  @Nullable
  @Override
  public final Integer getEventCode() {
    return eventCode;
  }

  /** Get the event uptime (milliseconds). */
  @Override
  public final long getEventUptimeMs() {
    return eventUptimeMs;
  }

  /** Get the bytes encoded source extension (if provided). */
  @Nullable
  @Override
  public final byte[] getSourceExtension() {
    return sourceExtension;
  }

  /** Get the json proto3 encoded source extension (if provided). */
  @Nullable
  @Override
  public final String getSourceExtensionJsonProto3() {
    return sourceExtensionJsonProto3;
  }

  /** Timezone offset of the local time for this log event, in seconds. */
  @Override
  public final long getTimezoneOffsetSeconds() {
    return timezoneOffsetSeconds;
  }

  /** Description of the network of this log event. */
  @Nullable
  @Override
  public final NetworkConnectionInfo getNetworkConnectionInfo() {
    return networkConnectionInfo;
  }

  @Override
  public final String toString() {
    // Arrays.toString prints the array's contents, or "null" when no extension was set, instead of
    // the array's identity.
    return "LogEvent{"
        + "eventTimeMs="
        + eventTimeMs
        + ", "
        + "eventCode="
        + eventCode
        + ", "
        + "eventUptimeMs="
        + eventUptimeMs
        + ", "
        + "sourceExtension="
        + Arrays.toString(sourceExtension)
        + ", "
        + "sourceExtensionJsonProto3="
        + sourceExtensionJsonProto3
        + ", "
        + "timezoneOffsetSeconds="
        + timezoneOffsetSeconds
        + ", "
        + "networkConnectionInfo="
        + networkConnectionInfo
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LogEvent, not just this class, and reads the other side through its getters, so
    // another implementation with the same values compares equal.
    if (o instanceof LogEvent) {
      LogEvent that = (LogEvent) o;
      // Nullable fields use the null-check-then-equals pattern, so two nulls match and a null
      // never matches a non-null value.
      return (this.eventTimeMs == that.getEventTimeMs())
          && ((this.eventCode == null)
              ? (that.getEventCode() == null)
              : this.eventCode.equals(that.getEventCode()))
          && (this.eventUptimeMs == that.getEventUptimeMs())
          && (Arrays.equals(
              this.sourceExtension,
              (that instanceof ImmutableLogEvent)
                  ? ((ImmutableLogEvent) that).sourceExtension
                  : that.getSourceExtension()))
          && ((this.sourceExtensionJsonProto3 == null)
              ? (that.getSourceExtensionJsonProto3() == null)
              : this.sourceExtensionJsonProto3.equals(that.getSourceExtensionJsonProto3()))
          && (this.timezoneOffsetSeconds == that.getTimezoneOffsetSeconds())
          && ((this.networkConnectionInfo == null)
              ? (that.getNetworkConnectionInfo() == null)
              : this.networkConnectionInfo.equals(that.getNetworkConnectionInfo()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each field is mixed in by multiplying the running value by 1000003 and then XOR-ing in the
    // field's hash, in the same field order that equals checks.
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded to an int by XOR-ing its high 32 bits into its low 32 bits, e.g.
    // 0x100000002 gives 1 ^ 2 = 3.
    h$ ^= (int) ((eventTimeMs >>> 32) ^ eventTimeMs);
    h$ *= 1000003;
    h$ ^= (eventCode == null) ? 0 : eventCode.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((eventUptimeMs >>> 32) ^ eventUptimeMs);
    h$ *= 1000003;
    // Content-based and 0 for a null array, which keeps hashCode consistent with the Arrays.equals
    // comparison in equals.
    h$ ^= Arrays.hashCode(sourceExtension);
    h$ *= 1000003;
    h$ ^= (sourceExtensionJsonProto3 == null) ? 0 : sourceExtensionJsonProto3.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((timezoneOffsetSeconds >>> 32) ^ timezoneOffsetSeconds);
    h$ *= 1000003;
    h$ ^= (networkConnectionInfo == null) ? 0 : networkConnectionInfo.hashCode();
    return h$;
  }

  /**
   * Boxed Long slots let null mean "never set", which build uses to detect missing required
   * values; the nullable values simply stay null if their setters are skipped.
   */
  public static final class Builder extends LogEvent.Builder {
    private Long eventTimeMs;
    private Integer eventCode;
    private Long eventUptimeMs;
    private byte[] sourceExtension;
    private String sourceExtensionJsonProto3;
    private Long timezoneOffsetSeconds;
    private NetworkConnectionInfo networkConnectionInfo;
    /**
     * Each setter overwrites its slot and returns this for chaining; calling a setter again
     * replaces the earlier value.
     */
    @Override
    public final LogEvent.Builder setEventTimeMs(long eventTimeMs) {
      this.eventTimeMs = eventTimeMs;
      return this;
    }
    @Override
    public final LogEvent.Builder setEventCode(@Nullable Integer eventCode) {
      this.eventCode = eventCode;
      return this;
    }
    @Override
    public final LogEvent.Builder setEventUptimeMs(long eventUptimeMs) {
      this.eventUptimeMs = eventUptimeMs;
      return this;
    }
    @Override
    public final LogEvent.Builder setSourceExtension(@Nullable byte[] sourceExtension) {
      this.sourceExtension = sourceExtension;
      return this;
    }
    @Override
    public final LogEvent.Builder setSourceExtensionJsonProto3(@Nullable String sourceExtensionJsonProto3) {
      this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
      return this;
    }
    @Override
    public final LogEvent.Builder setTimezoneOffsetSeconds(long timezoneOffsetSeconds) {
      this.timezoneOffsetSeconds = timezoneOffsetSeconds;
      return this;
    }
    @Override
    public final LogEvent.Builder setNetworkConnectionInfo(
        @Nullable NetworkConnectionInfo networkConnectionInfo) {
      this.networkConnectionInfo = networkConnectionInfo;
      return this;
    }
    @Override
    public final LogEvent build() {
      // Collects the name of each missing required value, each with a leading space, so that every
      // missing one is reported in a single exception.
      String missing = "";
      if (this.eventTimeMs == null) {
        missing += " eventTimeMs";
      }
      if (this.eventUptimeMs == null) {
        missing += " eventUptimeMs";
      }
      if (this.timezoneOffsetSeconds == null) {
        missing += " timezoneOffsetSeconds";
      }
      if (!missing.isEmpty()) {
        // With only eventTimeMs set, the message reads "Missing required properties: eventUptimeMs
        // timezoneOffsetSeconds".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the three Long slots cannot hit null here because the checks above have passed.
      // Each call creates a new event from the builder's current slots.
      return new ImmutableLogEvent(
          this.eventTimeMs,
          this.eventCode,
          this.eventUptimeMs,
          this.sourceExtension,
          this.sourceExtensionJsonProto3,
          this.timezoneOffsetSeconds,
          this.networkConnectionInfo);
    }
  }

}
