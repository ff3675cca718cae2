/*
 * Wraps one value, how many milliseconds the server asks the client to wait before its next
 * request. It offers value-based equality against any LogResponse and a matching hash.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.LogResponse;

public final class ImmutableLogResponse extends LogResponse {

  private final long nextRequestWaitMillis;

  public ImmutableLogResponse(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  /** Get time (duration in MS) for how long to wait before making another request. */
  @Override
  public final long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public final String toString() {
    return "LogResponse{"
        + "nextRequestWaitMillis="
        + nextRequestWaitMillis
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogResponse) {
      LogResponse that = (LogResponse) o;
      return (this.nextRequestWaitMillis == that.getNextRequestWaitMillis());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XOR-ing its two 32-bit halves; for example, a wait of 5000
    // yields (1 * 1000003) ^ 5000.
    h$ ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
    return h$;
  }

}
