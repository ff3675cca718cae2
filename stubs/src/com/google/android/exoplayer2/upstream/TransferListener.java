// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the transfer listener (all methods optional).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
    default void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    default void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
    }

    default void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
