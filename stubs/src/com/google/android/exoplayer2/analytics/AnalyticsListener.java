// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the analytics listener (all methods optional).
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {
        public final long realtimeMs = android.os.SystemClock.elapsedRealtime();
    }

    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {
    }
}
