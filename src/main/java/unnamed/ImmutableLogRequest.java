/*
 * Holds a batch upload request: request timestamps, client details, log source, a list of log
 * events and a QoS tier. The nested Builder gathers these in nullable slots, and build requires
 * only the two timestamps before calling the private constructor. Getters return the stored
 * references as given. Equality and hashing cover all seven fields by value, and the event list is
 * compared with List.equals.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.LogEvent;
import com.google.android.datatransport.cct.internal.LogRequest;
import com.google.android.datatransport.cct.internal.QosTier;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

public final class ImmutableLogRequest extends LogRequest {

  private final long requestTimeMs;

  private final long requestUptimeMs;

  private final ClientInfo clientInfo;

  private final Integer logSource;

  private final String logSourceName;

  /**
   * Kept as the exact list passed to the builder; nothing here copies it or wraps it as
   * unmodifiable.
   */
  private final List<LogEvent> logEvents;

  private final QosTier qosTier;

  /**
   * Reached only from Builder.build after the two timestamps are confirmed present; every other
   * argument may be null.
   */
  private ImmutableLogRequest(
      long requestTimeMs,
      long requestUptimeMs,
      @Nullable ClientInfo clientInfo,
      @Nullable Integer logSource,
      @Nullable String logSourceName,
      @Nullable List<LogEvent> logEvents,
      @Nullable QosTier qosTier) {
    this.requestTimeMs = requestTimeMs;
    this.requestUptimeMs = requestUptimeMs;
    this.clientInfo = clientInfo;
    this.logSource = logSource;
    this.logSourceName = logSourceName;
    this.logEvents = logEvents;
    this.qosTier = qosTier;
  }

  /** Get the system time when the request was made. */
  @Override
  public final long getRequestTimeMs() {
    return requestTimeMs;
  }

  /** Get the uptime (in MS). */
  @Override
  public final long getRequestUptimeMs() {
    return requestUptimeMs;
  }

  /** Get the extra information about the client. */
  @Nullable
  @Override
  public final ClientInfo getClientInfo() {
    return clientInfo;
  }

  /** Get the log source */
  @Nullable
  @Override
  public final Integer getLogSource() {
    return logSource;
  }

  /** Get the log source name */
  @Nullable
  @Override
  public final String getLogSourceName() {
    return logSourceName;
  }

  /** Get the log events for this request. */
  @Nullable
  @Override
  @Encodable.Field(name = "logEvent")
  public final List<LogEvent> getLogEvents() {
    // The getter's Encodable.Field annotation makes the encoder write this list under the name
    // "logEvent", not under a name taken from the method.
    return logEvents;
  }

  /** Gets the qos tier for the log request */
  @Nullable
  @Override
  public final QosTier getQosTier() {
    return qosTier;
  }

  @Override
  public final String toString() {
    return "LogRequest{"
        + "requestTimeMs="
        + requestTimeMs
        + ", "
        + "requestUptimeMs="
        + requestUptimeMs
        + ", "
        + "clientInfo="
        + clientInfo
        + ", "
        + "logSource="
        + logSource
        + ", "
        + "logSourceName="
        + logSourceName
        + ", "
        + "logEvents="
        + logEvents
        + ", "
        + "qosTier="
        + qosTier
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogRequest) {
      // Matches any LogRequest through its getters, with null-safe comparison of each reference
      // field.
      LogRequest that = (LogRequest) o;
      // List.equals depends on order, so the same events in a different order make two requests
      // unequal.
      return (this.requestTimeMs == that.getRequestTimeMs())
          && (this.requestUptimeMs == that.getRequestUptimeMs())
          && ((this.clientInfo == null)
              ? (that.getClientInfo() == null)
              : this.clientInfo.equals(that.getClientInfo()))
          && ((this.logSource == null)
              ? (that.getLogSource() == null)
              : this.logSource.equals(that.getLogSource()))
          && ((this.logSourceName == null)
              ? (that.getLogSourceName() == null)
              : this.logSourceName.equals(that.getLogSourceName()))
          && ((this.logEvents == null)
              ? (that.getLogEvents() == null)
              : this.logEvents.equals(that.getLogEvents()))
          && ((this.qosTier == null)
              ? (that.getQosTier() == null)
              : this.qosTier.equals(that.getQosTier()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Same multiply-by-1000003-then-XOR mixing as equals' field order; each long timestamp is
    // folded by XOR-ing its high and low 32-bit halves, and null references add 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((requestTimeMs >>> 32) ^ requestTimeMs);
    h$ *= 1000003;
    h$ ^= (int) ((requestUptimeMs >>> 32) ^ requestUptimeMs);
    h$ *= 1000003;
    h$ ^= (clientInfo == null) ? 0 : clientInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (logSource == null) ? 0 : logSource.hashCode();
    h$ *= 1000003;
    h$ ^= (logSourceName == null) ? 0 : logSourceName.hashCode();
    h$ *= 1000003;
    // List.hashCode combines the elements in sequence, which matches the order-sensitive equality
    // above.
    h$ ^= (logEvents == null) ? 0 : logEvents.hashCode();
    h$ *= 1000003;
    h$ ^= (qosTier == null) ? 0 : qosTier.hashCode();
    return h$;
  }

  /**
   * requestTimeMs and requestUptimeMs are boxed so that null marks them unset; the other slots
   * default to null and may stay so.
   */
  public static final class Builder extends LogRequest.Builder {
    private Long requestTimeMs;
    private Long requestUptimeMs;
    private ClientInfo clientInfo;
    private Integer logSource;
    private String logSourceName;
    private List<LogEvent> logEvents;
    private QosTier qosTier;
    @Override
    public final LogRequest.Builder setRequestTimeMs(long requestTimeMs) {
      this.requestTimeMs = requestTimeMs;
      return this;
    }
    @Override
    public final LogRequest.Builder setRequestUptimeMs(long requestUptimeMs) {
      this.requestUptimeMs = requestUptimeMs;
      return this;
    }
    @Override
    public final LogRequest.Builder setClientInfo(@Nullable ClientInfo clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }
    @Override
    public final LogRequest.Builder setLogSource(@Nullable Integer logSource) {
      this.logSource = logSource;
      return this;
    }
    @Override
    public final LogRequest.Builder setLogSourceName(@Nullable String logSourceName) {
      this.logSourceName = logSourceName;
      return this;
    }
    @Override
    public final LogRequest.Builder setLogEvents(@Nullable List<LogEvent> logEvents) {
      this.logEvents = logEvents;
      return this;
    }
    @Override
    public final LogRequest.Builder setQosTier(@Nullable QosTier qosTier) {
      this.qosTier = qosTier;
      return this;
    }
    @Override
    public final LogRequest build() {
      // Only the two timestamps are required. If neither is set, the message is "Missing required
      // properties: requestTimeMs requestUptimeMs".
      String missing = "";
      if (this.requestTimeMs == null) {
        missing += " requestTimeMs";
      }
      if (this.requestUptimeMs == null) {
        missing += " requestUptimeMs";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Safe to unbox the Long slots after the checks; each build call creates a new request that
      // shares the builder's current list reference.
      return new ImmutableLogRequest(
          this.requestTimeMs,
          this.requestUptimeMs,
          this.clientInfo,
          this.logSource,
          this.logSourceName,
          this.logEvents,
          this.qosTier);
    }
  }

}
