// Stand-in for the datatransport CCT LogResponse base: the member unnamed.ImmutableLogResponse overrides.
package com.google.android.datatransport.cct.internal;

public abstract class LogResponse {
    public abstract long getNextRequestWaitMillis();
}
