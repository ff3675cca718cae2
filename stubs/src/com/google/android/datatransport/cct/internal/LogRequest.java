// Stand-in for the datatransport CCT LogRequest base: the members unnamed.ImmutableLogRequest overrides.
package com.google.android.datatransport.cct.internal;

import java.util.List;

public abstract class LogRequest {
    public abstract long getRequestTimeMs();
    public abstract long getRequestUptimeMs();
    public abstract ClientInfo getClientInfo();
    public abstract Integer getLogSource();
    public abstract String getLogSourceName();
    public abstract List<LogEvent> getLogEvents();
    public abstract QosTier getQosTier();

    public abstract static class Builder {
        public abstract Builder setRequestTimeMs(long value);
        public abstract Builder setRequestUptimeMs(long value);
        public abstract Builder setClientInfo(ClientInfo value);
        public abstract Builder setLogSource(Integer value);
        public abstract Builder setLogSourceName(String value);
        public abstract Builder setLogEvents(List<LogEvent> value);
        public abstract Builder setQosTier(QosTier value);
        public abstract LogRequest build();
    }
}
