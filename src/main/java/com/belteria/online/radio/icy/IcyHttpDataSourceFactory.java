/*
 * Collects a call factory, a user agent and two ICY listeners in a Builder, copies them into a
 * factory at build time, and gives those same four references to each IcyHttpDataSource that
 * createDataSource makes.
 */
package com.belteria.online.radio.icy;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

/** Makes IcyHttpDataSource instances that share one client, user agent and the two ICY listeners. */
public class IcyHttpDataSourceFactory implements DataSource.Factory {

    /**
     * These fields are final and set only from the builder, so every source made by one factory
     * shares these values.
     */
    private final Call.Factory callFactory;
    private final String userAgent;
    private final IcyHttpDataSource.IcyHeadersListener headersListener;
    private final IcyHttpDataSource.IcyMetadataListener metadataListener;

    private IcyHttpDataSourceFactory(Builder builder) {
        this.callFactory = builder.callFactory;
        this.userAgent = builder.userAgent;
        this.headersListener = builder.headersListener;
        this.metadataListener = builder.metadataListener;
    }

    @Override
    public IcyHttpDataSource createDataSource() {
        // Returns a new source on each call. Values left unset on the builder, including the user
        // agent, are passed as null.
        return new IcyHttpDataSource(callFactory, userAgent, headersListener, metadataListener);
    }

    /**
     * Only the call factory is required. Each setter returns the builder, so calls can be chained.
     */
    public static final class Builder {
        private final Call.Factory callFactory;
        private String userAgent;
        private IcyHttpDataSource.IcyHeadersListener headersListener;
        private IcyHttpDataSource.IcyMetadataListener metadataListener;

        public Builder(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setIcyHeadersListener(IcyHttpDataSource.IcyHeadersListener listener) {
            this.headersListener = listener;
            return this;
        }

        public Builder setIcyMetadataChangeListener(IcyHttpDataSource.IcyMetadataListener listener) {
            this.metadataListener = listener;
            return this;
        }

        /**
         * Copies the current values, so later setter calls do not change a factory that was
         * already built.
         */
        public IcyHttpDataSourceFactory build() {
            return new IcyHttpDataSourceFactory(this);
        }
    }
}
