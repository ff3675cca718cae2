// Stand-in for the datatransport CCT LogEvent base (the served build keeps its Builder setters
// package-private). Only the members that unnamed.ImmutableLogEvent overrides.
package com.google.android.datatransport.cct.internal;

public abstract class LogEvent {
    public abstract long getEventTimeMs();
    public abstract Integer getEventCode();
    public abstract long getEventUptimeMs();
    public abstract byte[] getSourceExtension();
    public abstract String getSourceExtensionJsonProto3();
    public abstract long getTimezoneOffsetSeconds();
    public abstract NetworkConnectionInfo getNetworkConnectionInfo();

    public abstract static class Builder {
        public abstract Builder setEventTimeMs(long value);
        public abstract Builder setEventCode(Integer value);
        public abstract Builder setEventUptimeMs(long value);
        public abstract Builder setSourceExtension(byte[] value);
        public abstract Builder setSourceExtensionJsonProto3(String value);
        public abstract Builder setTimezoneOffsetSeconds(long value);
        public abstract Builder setNetworkConnectionInfo(NetworkConnectionInfo value);
        public abstract LogEvent build();
    }
}
