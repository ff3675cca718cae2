// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the factory of HTTP sources.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        DefaultHttpDataSource source = new DefaultHttpDataSource(userAgent);
        if (listener != null) {
            source.addTransferListener(listener);
        }
        return source;
    }
}
